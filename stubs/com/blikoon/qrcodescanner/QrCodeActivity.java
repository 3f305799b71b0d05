package com.blikoon.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the blikoon QRCodeScanner library's QrCodeActivity (served only from JitPack, not
 * reachable here). No camera: the text of a QR code is typed in, and "Aceptar" hands it back under
 * the library's result key, as the real scanner does after decoding.
 */
public class QrCodeActivity extends Activity {

    public static final String GOT_RESULT = "com.blikoon.qrcodescanner.got_qr_scan_relult";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText texto = new EditText(this);
        Button aceptar = new Button(this);
        aceptar.setText("Aceptar");
        aceptar.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(GOT_RESULT, texto.getText().toString()));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(texto);
        layout.addView(aceptar);
        setContentView(layout);
    }
}
