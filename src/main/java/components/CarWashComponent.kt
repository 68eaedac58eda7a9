package components

import dagger.Subcomponent
import modules.CarWashModule

/** The car wash map screen's graph, built for one activity. */
@Subcomponent(modules = [CarWashModule::class])
interface CarWashComponent
