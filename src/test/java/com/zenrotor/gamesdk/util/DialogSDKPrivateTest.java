/*
 * Checks the privacy dialog that DialogSDKPrivate.showDialog shows. Its text holds six clickable
 * spans, each covering a title in 《》 and opening HuoPrivateWebView with that title. The cancel and
 * agree buttons report fail and success to the listener, in that order.
 */
package com.zenrotor.gamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.pelverel.chosen.qh.R;
import com.zenrotor.gamesdk.view.HuoPrivateWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogSDKPrivateTest {
	/**
	 * Records the listener's calls in the order they arrive.
	 */
	private final List<String> got = new ArrayList<>();
	private final DialogSDKPrivate.OnPrivateListener listener = new DialogSDKPrivate.OnPrivateListener() {
		public void onPrivateFail() { got.add("fail"); }
		public void onPrivateSuccess() { got.add("success"); }
	};

	@Test
	public void eachLinkCoversItsTitleAndOpensItAndTheButtonsAnswer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogSDKPrivate.showDialog(activity, listener);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog.findViewById(R.id.tv_diaglog_1);
		Spanned spanned = (Spanned) text.getText();
		ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);

		assertEquals(6, links.length);
		for (ClickableSpan link : links) {
			// Takes the text a span covers, brackets included. It must equal the title extra of
			// the intent the click started, wrapped in 《 and 》.
			String covered = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
			link.onClick(text);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(HuoPrivateWebView.class.getName(), intent.getComponent().getClassName());
			assertEquals("《" + intent.getStringExtra("title") + "》", covered);
		}

		dialog.findViewById(R.id.tv_diaglog_cancel).performClick();
		// Shows the dialog again so that agree can be pressed after cancel.
		DialogSDKPrivate.showDialog(activity, listener);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_diaglog_agree).performClick();
		assertEquals(List.of("fail", "success"), got);
	}
}
