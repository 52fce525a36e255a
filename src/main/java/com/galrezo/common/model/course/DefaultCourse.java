/*
 * Loads one fixed course from the web service and hands it to a DataCallback, showing a blocking
 * progress dialog meanwhile. getDefaultCourse shows the dialog and calls callWSCourseDetails,
 * which fetches and parses on a new thread and reports the outcome to the Handler as a message
 * code. The Handler hides the dialog and either calls back with the course or shows an error
 * toast. courseDTO is the state passed from the worker thread to the Handler.
 */
package com.galrezo.common.model.course;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.galrezo.common.R;
import com.galrezo.common.network.CheckConnection;
import com.galrezo.common.utils.callbacks.DataCallback;
import com.galrezo.common.utils.helpers.Appstore;

public class DefaultCourse
{

	private DataCallback dataCallback;
	private CourseDTO courseDTO;
	private Context context;
	private ProgressDialog progressDialog;
	public String status, message;
	/**
	 * Created without a Looper, so it binds to the thread that constructs DefaultCourse; that
	 * thread must have a Looper, and the toasts, dialog calls and callback run on it. Codes: 1
	 * success, 2 course with no holes, 3 failed parse or no connection.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					showHideProgress(false);
					dataCallback.getData(courseDTO, 1);
					break;
				case 2:
					showHideProgress(false);
					Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();
					break;
				case 3:
					showHideProgress(false);
					Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();
					break;
			}
		}
	};

	public DefaultCourse(DataCallback dcb, Context context)
	{
		this.dataCallback = dcb;
		this.context = context;
		initProgressDialog();
	}


	public void getDefaultCourse()
	{
		showHideProgress(true);
		String defaultCourseId = "181";
		callWSCourseDetails(defaultCourseId);
	}


	/**
	 * Web Service call for Course Details
	 */
	private void callWSCourseDetails(final String courseId)
	{
		// Without a connection no thread starts and code 3 is posted at once, so the dialog shown
		// by getDefaultCourse is still dismissed.
		if (CheckConnection.CheckInternet(context))
		{
			Thread thread = new Thread()
			{
				public void run()
				{
					final Message msg = Message.obtain();
					RestfulWebserviceCourseDAO getCourseDetails = new RestfulWebserviceCourseDAO();
					String userId = new Appstore().getUserId(context);
					String responseCourse = getCourseDetails.getCourseDetails(courseId, userId);
					// The cast requires context to be an Activity.
					CourseDTO courseTemp = new ParseJsonForCourses((Activity) context).parseCourseDetailsResponce(responseCourse);

					// Example: a parsed course with 18 holes gives code 1, one with an empty hole
					// list gives 2, and a null course or null hole list gives 3.
					if (courseTemp != null && courseTemp.getHoleDTO() != null && courseTemp.getHoleDTO().size() > 0)
					{
						// courseDTO is set before the message is sent because case 1 in the
						// Handler passes it to the callback. The three length fields are then
						// overwritten with fixed values, whatever the response held.
						courseDTO = courseTemp;
						courseDTO.setCourseLength("400");
						courseDTO.setShortCourse("200");
						courseDTO.setLongCourse("300");
						msg.what = 1;
					}
					else if (courseTemp != null && courseTemp.getHoleDTO() != null && courseTemp.getHoleDTO().size() == 0)
					{
						msg.what = 2;
					}
					else
					{
						msg.what = 3;
					}

					handler.sendMessage(msg);
				}
			};
			thread.start();
		}
		else
		{
			handler.sendEmptyMessage(3);
		}
	}

	/*-------------------------------Progress Dialog---------------------------*/

	/**
	 * Initialize Progress Dialog
	 */
	private void initProgressDialog()
	{
		progressDialog = new ProgressDialog(
				new ContextThemeWrapper(context, R.style.DialogStyle));
		progressDialog.setMessage(context.getString(R.string.wait_progress));
		// Not cancelable, so back presses and outside touches leave it up until
		// showHideProgress(false) runs; the key listener returns false and so consumes no keys.
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(
					DialogInterface dialog, int keyCode, KeyEvent event)
			{
				return false;
			}
		});
	}


	/**
	 * Hide or Show Progress Dialog
	 *
	 * @param status Status of Progress dialog
	 */
	public void showHideProgress(boolean status)
	{
		// Exceptions from show or dismiss are printed and swallowed, so in case 1 the callback
		// still runs after a failed dismiss.
		try
		{
			if (status)
			{
				progressDialog.show();
			}
			else
			{
				progressDialog.dismiss();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
