package com.valrera.android;

import com.valrera.android.sdk.ValreRaApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartupTest extends AppTest {

    @Test
    public void startUpStoresUdid() {
        assertEquals(76, app.getSharedPreferences(ValreRaApplication.COMMON_SHARE, 0).getString("udid", "").length());
    }
}
