package com.tormevo.bean;

//应用管理列表的一行 (ManageActivity): 与 ApplicationManageJson.Manage 相同, 可直接交给 ApplicationManageAdapter
public class ApplicationManageBean extends ApplicationManageJson.Manage {
}
