package com.rallerel.mobile;

import com.journeyapps.barcodescanner.CaptureActivity;

// Pantalla de captura del lector de códigos (ScanOptions.setCaptureActivity).
public class CaptureAct extends CaptureActivity {
}
