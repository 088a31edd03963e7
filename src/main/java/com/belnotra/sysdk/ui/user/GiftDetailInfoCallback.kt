/*
 * Fills a GiftDetailDialog from a loaded gift pack. It hides the retry view, shows the name,
 * abstract, usage and remaining-percentage fields, then picks a mode. A pack with a card code
 * shows that code and wires the copy button. Otherwise it shows a remaining-stock progress bar and
 * wires the get button, and both listeners receive this callback and the entity.
 */
package com.belnotra.sysdk.ui.user

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.belnotra.sysdk.entity.GiftEntity

class GiftDetailInfoCallback(private val dialog: GiftDetailDialog) : (GiftEntity) -> Unit {

    override fun invoke(it: GiftEntity) {
        dialog.mTvRetry.visibility = View.GONE
        (dialog.findView("mw_ll_gift_content") as LinearLayout).visibility = View.VISIBLE
        (dialog.findView("mw_tv_gift_name") as TextView).text = it.pack_name
        (dialog.findView("mw_tv_gift_content") as TextView).text = it.pack_abstract
        (dialog.findView("mw_tv_use_method") as TextView).text = it.pack_method
        (dialog.findView("mw_tv_progress") as TextView).text =
            if (it.pack_counts == 0) "0%" else
                dialog.getPercentStr(it.pack_counts - it.pack_used_counts, it.pack_counts)

        if (!it.card.isNullOrEmpty()) {
            dialog.llGiftKey.visibility = View.VISIBLE
            dialog.llGiftProgress.visibility = View.GONE

            (dialog.findView("mw_tv_gift_code") as TextView).text = "礼包码：" + it.card
            dialog.setClickListener("mw_tv_copy", GiftCopyClickListener(this, it))
        } else {
            (dialog.findView("mw_pb_gift") as ProgressBar).also { progress ->
                progress.max = it.pack_counts
                // The bar shows remaining stock, so with a max of 100 and 30 used the progress is
                // 70.
                progress.progress = it.pack_counts - it.pack_used_counts
            }
            dialog.setClickListener("mw_tv_get", GiftGetClickListener(this, it))
        }
    }
}
