/*
 * Checks the app's timestamp formatting, phone masking and phone-number checks, and that a list
 * saved through ListDataSave with the Robolectric application comes back from a new instance.
 */
package com.tormevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormevo.bean.AppInfoBean;
import com.tormevo.utils.DateUtils;
import com.tormevo.utils.PhoneUtils;
import com.tormevo.widget.ListDataSave;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UtilsTest extends AppTest {

    /** Unix seconds shown in the device's zone (24-hour clock); phones masked and recognised. */
    @Test
    public void dateAndPhoneFormats() {
        // The expected strings hold only in Asia/Shanghai, so the default zone is pinned here and
        // restored in finally, even after a failed assertion, so other tests keep their zone.
        TimeZone old = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            String t = "1709622429"; // 2024-03-05 15:07:09 in China
            assertEquals("15:07", DateUtils.TimeStamp2AlertsDateHHmm(t));
            assertEquals("2024-03-05", DateUtils.TimeStamp2DateYYYYMMDD(t));
            assertEquals("2024-03-05 15:07", DateUtils.TimeStamp2DateYYYYMMDDHHMM(t));
            assertEquals("2024-03-05 15:07:09", DateUtils.TimeStamp2DateYYYYMMDDHHMMSS(t));
        } finally {
            TimeZone.setDefault(old);
        }
        assertEquals("138****8000", PhoneUtils.getPhoneName("13800138000"));
        // Null must give an empty string, not an exception; isMobileNO(null) below must likewise
        // give false.
        assertEquals("", PhoneUtils.getPhoneName(null));
        assertTrue(PhoneUtils.isMobileNO("13800138000"));
        // Refused for its second digit; the next number is refused for having ten digits.
        assertFalse(PhoneUtils.isMobileNO("12800138000"));
        assertFalse(PhoneUtils.isMobileNO("1380013800"));
        assertFalse(PhoneUtils.isMobileNO(null));
    }

    /** Nothing stored gives an empty list; a stored list comes back as AppInfoBeans. */
    @Test
    public void listDataSaveEmptyThenStored() {
        // Each step makes a fresh ListDataSave named "apk", so the read proves the list went
        // through storage rather than an object's fields.
        assertTrue(new ListDataSave(RuntimeEnvironment.getApplication(), "apk").getDataList("app").isEmpty());
        AppInfoBean bean = new AppInfoBean();
        bean.setAndr_banben("1.2");
        new ListDataSave(RuntimeEnvironment.getApplication(), "apk").setDataList("app", Collections.singletonList(bean));
        List<AppInfoBean> list = new ListDataSave(RuntimeEnvironment.getApplication(), "apk").getDataList("app");
        assertEquals(1, list.size());
        assertEquals("1.2", list.get(0).getAndr_banben());
    }
}
