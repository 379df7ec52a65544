/*
 * A dialog fragment drawn as a bottom sheet: it inflates the layout id passed in its arguments,
 * hands the inflated view to its listener to bind, and tells the listener when it is dismissed.
 * The listener lives only in a field, so a recreated fragment has none until setListener is called
 * again.
 */
package com.payu.ui.model.widgets

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/** A dialog at the bottom of the screen showing the layout given as "layoutId"; its listener binds it. */
class SavedCardBottomSheet : DialogFragment() {
    interface Listener {
        fun bindBottomSheetView(view: View, bottomSheet: SavedCardBottomSheet)
        fun onDismiss()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * requireArguments throws when no arguments were set; a missing "layoutId" reads as 0.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(requireArguments().getInt("layoutId"), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binding happens after inflation, so the listener can find views in the given layout.
        listener?.bindBottomSheetView(view, this)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Done in onStart because the dialog window exists by then; full width and bottom
            // gravity make it sit as a sheet.
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // After super, so the fragment has handled its own dismissal before the listener runs.
        listener?.onDismiss()
    }
}
