package yd

/** Whether the confirmation screen's loading indicator shows. */
enum class LoadingState { Shown, Hidden }
