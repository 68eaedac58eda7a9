package modules

import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions.RxPermissions
import dagger.Module
import dagger.Provides

/** The car wash map screen of one activity: the permission requests it makes through that activity. */
@Module
class CarWashModule(private val activity: FragmentActivity) {

    @Provides
    fun rxPermissions() = RxPermissions(activity)
}
