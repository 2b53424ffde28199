package com.nguyenhoanglam.imagepicker.ui.camera;

import android.app.Activity;
import android.os.Bundle;

/** Plain stand-in for the picker's camera screen (the device's camera): it finishes cancelled. */
public class CameraActivty extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
