/*
 * Bundles one activity result: request code, result code and the optional Intent.
 */
package com.priretia.payment.util

import android.content.Intent

data class ActivityResultData(val requestCode: Int, val resultCode: Int, val data: Intent?)
