package com.example.andres.municiudadano.flavors

import com.journeyapps.barcodescanner.CaptureActivity

/**
 * The camera screen that reads a visitor's QR for the shop owner (ScanEncuentroSocialActivity).
 */
class CustomCaptureActivity : CaptureActivity()
