/*
 * Saves views as PNG files through show, which draws a view onto a bitmap of its own size and then
 * walks the view tree with printTexts. The NATIVE graphics mode lets that drawing produce real
 * pixels.
 */
package org.teltario.parismoov;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command, not part of the test run: Main starts in its host, Robolectric, as on
 * a fresh install, with the stand-ins of stubs/ as its services. The screen and any dialog over it
 * are saved under target/ and their texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestApp.useStandIns();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// 4500 ms is the wait after which StartTest finds the interstitial gone.
		TestApp.run(4500);
		show(main.getWindow().getDecorView(), "target/screen.png");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog still showing is saved, so a dismissed one is skipped.
		if (dialog != null && dialog.isShowing()) {
			show(dialog.getWindow().getDecorView(), "target/dialog.png");
		}
	}

	private static void show(View view, String file) throws Exception {
		// A view that was never laid out has width or height 0, and createBitmap throws for that
		// size.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + file);
		printTexts(view);
	}

	private static void printTexts(View view) {
		// A view that is not visible is skipped along with all its children, and empty texts are
		// not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
