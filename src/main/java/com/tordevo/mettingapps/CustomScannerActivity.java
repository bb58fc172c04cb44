package com.tordevo.mettingapps;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The capture screen FragmentAbsensi hands to IntentIntegrator; zxing's CaptureActivity does the
 * scanning with the device's camera.
 */
public class CustomScannerActivity extends CaptureActivity {
}
