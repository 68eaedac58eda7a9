package dimensions

import android.content.Context
import android.util.TypedValue

/** This length in density-independent pixels as screen pixels of [context]'s display. */
fun Float.dpToPx(context: Context): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)
