/*
 * Hosts a DecoratedBarcodeView and registers itself as the single-shot callback, so the decoded
 * text lands in a text view. onResume and onPause pass the activity lifecycle on to the scanner.
 */
package com.galrelix.ezlanka.qr

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.galrelix.ezlanka.R
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * Scans one code with ZXing's embedded scanner and shows its decoded text. The camera runs only
 * while the activity is resumed.
 */
class QRScannerActivity : AppCompatActivity(), BarcodeCallback {

    /**
     * Set in onCreate, which always runs before onResume and onPause use it.
     */
    private lateinit var scanner: DecoratedBarcodeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_scanner)
        scanner = findViewById(R.id.scanner)
        // decodeSingle delivers one result and then stops decoding, so scanning again needs
        // another call.
        scanner.decodeSingle(this)
    }

    override fun onResume() {
        super.onResume()
        scanner.resume()
    }

    override fun onPause() {
        super.onPause()
        scanner.pause()
    }

    override fun barcodeResult(result: BarcodeResult) {
        // Each result replaces the text that was shown before.
        findViewById<TextView>(R.id.qr_text).text = result.text
    }

    /**
     * Intermediate candidate points are ignored.
     */
    override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>) {}

}
