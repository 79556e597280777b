/*
 * Lets the user choose two files in turn through the file-browse activity, diffs them and shows
 * each side in its own hex table, with scroll and zoom mirrored between the two tables.
 * setupTables opens the chooser for the first file. Its result stores that file and posts the
 * chooser for the second, prefilled with the first file's name. The second result builds a
 * DiffTask and posts computeDiff. computeDiff shows progress, computes the diff, shows the result
 * or an error, then clears the task and dismisses progress. A chooser result without a path
 * finishes the activity.
 */
package tuba.tools;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import tuba.tools.files.DiffException;
import tuba.tools.data.diff.DiffProvider;
import tuba.tools.data.diff.DiffTask;
import tuba.tools.fragments.HexEditorFragment;
import tuba.tools.fragments.ProgressDialogFragment;
import tuba.tools.hexfull.R;
import tuba.tools.ui.BaseActivity;

public class HexDiffActivity extends BaseActivity {
	/**
	 * Set once both files are chosen and cleared in computeDiff's finally block, so a non-null
	 * value means a diff is pending or running, which onDestroy cancels.
	 */
	DiffTask differ;

	HexEditorFragment firstTable;

	HexEditorFragment secondTable;

	private Handler handler = new Handler();
	/**
	 * Both are taken from chooser results and are read again in showDiff to build each table's
	 * DiffProvider.
	 */
	File firstFile, secondFile;

	void setupTables() {

		toolbar.setTitle(R.string.title_file_diff);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The first file goes in the original_table fragment and the second in modified_table.
		firstTable = (HexEditorFragment) getSupportFragmentManager().findFragmentById(R.id.original_table);
		secondTable = (HexEditorFragment) getSupportFragmentManager().findFragmentById(R.id.modified_table);

		showFileChooser(FILE_1_REQUEST, null);
	}

	protected void showFileChooser(int code, String previousFile) {
		// The request code is both the code extra and the startForResult code.
		FileBrowseIntentBuilder builder = HexFileBrowseActivity_.intentBuilder(this).withCode(code);

		// Any code other than the two request constants gets no title extra.
		switch(code) {
			case FILE_1_REQUEST:
				builder.extra("title", getString(R.string.select_first_file));
				break;
			case FILE_2_REQUEST:
				builder.extra("title", getString(R.string.select_second_file));
				break;
		}

		builder.extra("show_exit_ad", false);

		// Only the file name is passed on, not the path: "/sdcard/a/b.bin" becomes "b.bin".
		if(previousFile != null) builder.withFileName(new File(previousFile).getName());

		builder.startForResult(code);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(differ != null) differ.cancel();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode is not checked here. Whether the flow goes on depends only on the "file_name"
		// extra being present.
		String newPath = (data == null || data.getExtras() == null) ? null : data.getExtras().getString("file_name");

		if(newPath == null) {
			finish();
			return;
		}

		switch(requestCode) {
			case FILE_1_REQUEST:
				firstFile = new File(newPath);

				// Posted to the handler, so the second chooser starts only after onActivityResult
				// has returned.
				handler.post(new Runnable() {
					@Override
					public void run() {
						showFileChooser(FILE_2_REQUEST, firstFile.getPath());
					}
				});

				break;
			case FILE_2_REQUEST:
				secondFile = new File(newPath);
				// The task is built with both files here, and computeDiff only runs it later.
				differ = new DiffTask(firstFile, secondFile);
				handler.post(new Runnable() {
					@Override
					public void run() {
						computeDiff();
					}
				});
				break;
		}

	}

	/**
	 * Each code both starts a chooser and tells onActivityResult which file a result belongs to.
	 */
	private static final int FILE_1_REQUEST = 1, FILE_2_REQUEST = 2;

	void computeDiff() {
		showProgress();

		try {
			// The same raw list feeds both DiffProviders, one per side.
			ArrayList diffs = differ.compute();
			showDiff(diffs);
		} catch(DiffException ex) {
			showErrorAndFinish(ex.getMessage(), true);
		} catch (Throwable t) {
			t.printStackTrace();
			showDiff(null);
		} finally {
			// Runs on success and on every error, so the task is dropped and the progress dialog
			// is dismissed in every case.
			differ = null;
			dismissProgress();
		}
	}

	void dismissProgress() {
		ProgressDialogFragment progress = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
		// Null when no dialog with this tag is attached, so calling this when nothing is shown
		// does nothing.
		if(progress != null) {
			progress.dismissAllowingStateLoss();
		}
	}

	void showErrorAndFinish(String error, boolean finish) {
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
		if(finish) finish();
	}

	// Only update UI from UI thread
	void showDiff(ArrayList diffs) {
		// computeDiff passes null only after an unexpected Throwable.
		if(diffs == null) {
			Toast.makeText(this, getString(R.string.error_build_diff), Toast.LENGTH_LONG).show();
			finish();
		} else {
			try {
				firstTable.getTable().setProvider(new DiffProvider(firstFile, diffs, true));
				// Scrolling the first table moves the second to the same offset, and zooming it
				// sets the second's column count. The second table mirrors back to the first in
				// the same way.
				firstTable.getTable().setOnScrollListener(offset -> scrollSecondTo(offset));
				firstTable.getTable().setOnZoomListener(newSize -> setSecondZoom(newSize));

				secondTable.getTable().setProvider(new DiffProvider(secondFile, diffs, false));
				secondTable.getTable().setOnScrollListener(offset -> scrollFirstTo(offset));
				secondTable.getTable().setOnZoomListener(newSize -> setFirstZoom(newSize));
			} catch (Throwable t) {
				Toast.makeText(this, getString(R.string.error_build_diff), Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	void showProgress() {
		// The tag lookup keeps a second dialog from being added while one is already shown.
		if(getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG) == null) {
			ProgressDialogFragment progress = ProgressDialogFragment.newInstance(getString(R.string.processing), true);
			// Cancelling the dialog finishes the activity, and onDestroy then cancels any running
			// task.
			progress.setOnCancelListener(dialog -> onProgressCancel(dialog));
			// Added at once: a quick diff may post dismissProgress before a plain show's commit runs.
			progress.showNow(getSupportFragmentManager(), ProgressDialogFragment.TAG);
		}
	}

	private void scrollSecondTo(long offset) {
		secondTable.getTable().scrollToPosition(offset);
	}

	void scrollFirstTo(long offset) {
		firstTable.getTable().scrollToPosition(offset);
	}

	private void setFirstZoom(int newSize) {
		firstTable.getTable().setZoomColumns(newSize);
	}

	private void setSecondZoom(int newSize) {
		secondTable.getTable().setZoomColumns(newSize);
	}

	private void onProgressCancel(DialogInterface dialog) {
		finish();
	}

}
