/*
 * Gives an implementer the main pager so it can switch pages itself.
 */
package com.tormevo.widget;

import com.tormevo.view.DisableScrollViewpager;

/**
 * Fragment之间跳转：由MainActivity把主页的ViewPager交给实现者
 */
public interface IFragmentJump {

    void setFragmentJump(DisableScrollViewpager viewPager);
}
