package com.tbruyelle.rxpermissions

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import rx.Observable
import rx.subjects.PublishSubject

/**
 * Stand-in for the RxPermissions library, which is not served: asks Android for runtime permissions
 * through a headless fragment and emits whether all of them were granted.
 */
class RxPermissions(private val activity: FragmentActivity) {

    /** Turns each item of the source into one request; emits true when every permission is granted. */
    fun <T> ensure(vararg permissions: String): Observable.Transformer<T, Boolean> =
        Observable.Transformer { source -> source.concatMap { request(*permissions) } }

    fun request(vararg permissions: String): Observable<Boolean> {
        if (permissions.all(::isGranted)) return Observable.just(true)
        return Observable.defer { requestFragment().request(arrayOf(*permissions)) }
    }

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    private fun requestFragment(): PermissionsFragment {
        val manager = activity.supportFragmentManager
        return manager.findFragmentByTag(TAG) as PermissionsFragment?
            ?: PermissionsFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
    }

    /** Headless fragment that receives the permission results. */
    class PermissionsFragment : Fragment() {
        /**
         * One subject serves every request, so requests made together all take the first result;
         * the library keeps one subject per permission.
         */
        private val results = PublishSubject.create<Boolean>()

        internal fun request(permissions: Array<String>): Observable<Boolean> {
            @Suppress("DEPRECATION")
            requestPermissions(permissions, REQUEST_CODE)
            return results.take(1)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode == REQUEST_CODE) {
                results.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            }
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
