/*
 * Shows the discs stored in the local SQLite database in a list and lets the user either pick
 * discs for a game or manage registered discs, depending on the boolean "RDISC" intent extra. In
 * pick mode, the Next button copies the discs marked "true" into the ScoreCardDTO received as
 * "parcable_score" and forwards it to SelectPlayerForPlayGameActivity. On newer API levels, a plus
 * icon in the action bar starts a Bluetooth LE scan, asking first to enable Bluetooth when needed.
 * Results of the scan, the enable request and edits come back through onActivityResult, which
 * updates both the database and the in-memory list before the adapter is notified.
 */
package com.galrezo.common.ui.play_game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.model.disc.SQLiteDiscDAO;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.ui.play_game.adapter.PlayGameSelectDiscAdapter;
import com.galrezo.common.ui.register_disc.ScanDiscActivity;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.helpers.LocalLog;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SelectDiscForPlayGameActivity extends BaseActivity implements
		OnClickListener{
	private static final String TAG = null;
	/**
	 * Request codes 111, 222, 333, 444 and 1111 are all distinct, so onActivityResult can tell
	 * which launched screen is returning.
	 */
	private final int SELECT_DEVICE = 111;
	private final int REQUEST_ENABLE_BT = 222;
	/**
	 * Holds this activity so anonymous listeners can use it as the Context for toasts.
	 */
	SelectDiscForPlayGameActivity _context;
	private ProgressDialog mDialog;
	BluetoothManager mBluetoothManager;
	BluetoothAdapter mBluetoothAdapter;

	/**
	 * Disc list backing the adapter, loaded from the database and replaced wholesale by reload and
	 * by the delete dialog.
	 */
	public ArrayList<DiscDTO> data = null;
	SQLiteDiscDAO sqliteSavedDisc;
	private PlayGameSelectDiscAdapter adapter;
	private ListView swipeListView;

	ActionBar actionBar;
	private static final int REQUESTCODE = 1111 ;
	private static final int EDIT_DISC = 333;
	private static final int TO_PLAYER_SELECTION = 444;
	/**
	 * True when the "RDISC" extra is set: the screen selects discs and shows a Next button; false
	 * hides the button and titles the screen as disc registration.
	 */
	public boolean R_DISC_FLAG = false;
	Button btnStartGame;
	public ScoreCardDTO scoreDTO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_disc_play);
		_context = this;
		hideSoftKeyboard();
		// R_DISC_FLAG must be read before initializeActionBar and the adapter are built, since
		// both choose their behaviour from it.
		if (getIntent().hasExtra("RDISC")) {
			R_DISC_FLAG = getIntent().getExtras().getBoolean("RDISC");
		}

		scoreDTO = getIntent().getParcelableExtra("parcable_score");
		

		sqliteSavedDisc = new SQLiteDiscDAO(this);
		data = sqliteSavedDisc.getDiscList();
		initializeActionBar();

		adapter = new PlayGameSelectDiscAdapter(this, data, R_DISC_FLAG);
		swipeListView = (ListView) findViewById(R.id.swipeListView1);
		swipeListView.setAdapter(adapter);
		btnStartGame = (Button) findViewById(R.id.btn_start_game);
		
		// Only in selection mode does the button act; otherwise it is removed from the layout with
		// GONE so it takes no space.
		if(R_DISC_FLAG){
			btnStartGame.setText(getString(R.string.str_next));
			btnStartGame.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent=new Intent(SelectDiscForPlayGameActivity.this,SelectPlayerForPlayGameActivity.class);
					ArrayList<DiscDTO> selectedData=new ArrayList<DiscDTO>();
					if(validateAllSelectedDiscs()){
						// Selected discs are gathered in list order; selection is a String field
						// compared with "true", not a boolean.
						for(int k=0;k<data.size();k++){
							if(data.get(k).getIsSelected().equals("true")){
								selectedData.add(data.get(k));
							}
						}
					}else{
						Toast.makeText(_context, getString(R.string.str_no_disc_selected), Toast.LENGTH_SHORT).show();
					}
					// Marks the score card as unfinished and attaches the chosen discs before it
					// is parcelled into the next screen's intent.
					scoreDTO.isFinished = 0;
					scoreDTO.discDTOList=selectedData;
					intent.putExtra("parcable_score", scoreDTO);
					startActivity(intent);
					
					// After launching the player screen, the stored user name is formatted into a
					// notice that this user is added to the game automatically.
					SharedPreferences sharedpreferences = getSharedPreferences(AppConstants.MyPREFERENCES,
							Context.MODE_PRIVATE);
					String userName=sharedpreferences.getString(AppConstants.USERNAME, "");
					String message=String.format(getString(R.string.str_user_will_automatically_selected_for_this_game), userName);
					Toast.makeText(_context, message, Toast.LENGTH_LONG).show();
				}
			});
		}else{
			btnStartGame.setVisibility(View.GONE);
		}

		reload();
	}
	
	/**
	 * Returns true as soon as any one disc is marked "true"; a null or empty list yields false.
	 */
	private boolean validateAllSelectedDiscs(){
		boolean isValid=false;
		for(int k=0;(data!=null) && (k<data.size());k++){
			if(data.get(k).getIsSelected().equals("true")){
				isValid=true;
				break;
			}
		}
		return isValid;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initializeActionBar() {

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

		// The custom plus icon is only added from API 18 (JELLY_BEAN_MR2) upward; older devices
		// get the title alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// custom action bar
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(actionBar.getDisplayOptions()
					| ActionBar.DISPLAY_SHOW_CUSTOM);
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.plus_icon);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.WRAP_CONTENT,
					Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			// These margins are set directly in pixels, so the visual gap varies with screen
			// density.
			params.rightMargin = 15;
			params.bottomMargin = 15;
			params.leftMargin = 15;
			params.topMargin = 15;
			iv.setLayoutParams(params);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// If Bluetooth LE is ready, the scan screen opens directly; otherwise the
					// system enable dialog is shown, and onActivityResult opens the scan once
					// Bluetooth is on.
					if (bleCheck()) {
						startActivityForResult(new Intent(
								SelectDiscForPlayGameActivity.this,
								ScanDiscActivity.class), SELECT_DEVICE);
					} else {
						Intent enableBtIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
					}
				}
			});

			actionBar.setCustomView(iv);
			if (R_DISC_FLAG) {
				actionBar.setTitle(getString(R.string.str_select_discs));
			} else {
				actionBar.setTitle(getString(R.string.str_registger_discs));
			}

		} else {
			if (R_DISC_FLAG) {
				actionBar.setTitle(getString(R.string.str_select_discs));
			} else {
				actionBar.setTitle(getString(R.string.str_registger_discs));
			}
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// A course id of "-1" sends the user back to PlayGameActivity rather than simply
			// closing; onKeyDown applies the same rule to the back key.
			if(this.scoreDTO != null && this.scoreDTO.courseDTO != null && this.scoreDTO.courseDTO.courseId.equals("-1"))
			{
				Intent intent=new Intent(SelectDiscForPlayGameActivity.this,PlayGameActivity.class);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns true only when the device reports the BLE feature, the Bluetooth service exists, and
	 * its adapter is present and enabled. As a side effect it stores the manager and adapter in
	 * the fields.
	 */
	private boolean bleCheck() {

		// Use this check to determine whether BLE is supported on the device.
		// Then
		// you can selectively disable BLE-related features.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			return false;
		}
		// Initializes a Bluetooth adapter. For API level 18 and above, get a
		// reference
		// to
		// BluetoothAdapter through BluetoothManager.
		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (mBluetoothManager != null) {
			mBluetoothAdapter = mBluetoothManager.getAdapter();
		} else {
			return false;
		}
		// Checks if Bluetooth is available and enabled.
		if ((mBluetoothAdapter == null) || (!mBluetoothAdapter.isEnabled())) {
			return false;
		}
		return true;
	}

	
	public void hideSoftKeyboard() {
		// Does nothing when no view has focus, since there is then no window token to pass.
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
					Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}

	}

	public void showSoftKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		view.requestFocus();
		inputMethodManager.showSoftInput(view, 0);
	}

	 /**
	  * Asks for confirmation before deleting the disc at the given list position from both the
	  * database and the list.
	  */
	 private void showPopForDelete(final int position) {
		 LocalLog.d("Deleted position",position+"");
		//custom dialog
		final Dialog myDialog = new Dialog(this);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.custom_alertdialog);
		myDialog.setCancelable(false);
		
		TextView text = (TextView) myDialog.findViewById(R.id.dMessage);
		text.setText(getString(R.string.str_alert_delete_registered_disc));
		Button dialogButton = (Button) myDialog.findViewById(R.id.btnContinue);
		dialogButton.setText(getString(R.string.str_yes));
		// if button is clicked, delete the disc and close the custom dialog
		dialogButton.setOnClickListener(new OnClickListener() {
		        @Override
				public void onClick(View v) {
		        	DiscDTO discToBeDeleted = data.get(position);
		    		boolean isDeleted = sqliteSavedDisc.deleteDisc(discToBeDeleted.getId());
		    		if(isDeleted){
						data.remove(position);//disc deleting from listview
						adapter.notifyDataSetChanged();
		    			Toast.makeText(SelectDiscForPlayGameActivity.this, getString(R.string.str_disc_deleted_success),Toast.LENGTH_SHORT).show();
		    		}else{
		    			Toast.makeText(SelectDiscForPlayGameActivity.this, getString(R.string.str_disc_deleted_fail),Toast.LENGTH_SHORT).show();
		    		}
		    		
		    		// The list is reloaded from the database and given a new adapter whether or
		    		// not the delete succeeded, so the rows always mirror what is stored.
		    		data = sqliteSavedDisc.getDiscList();
		    		adapter = new PlayGameSelectDiscAdapter(SelectDiscForPlayGameActivity.this, data, R_DISC_FLAG);
					swipeListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					        	
		            myDialog.dismiss();
		        }
		    });
		Button btnSkip = (Button) myDialog.findViewById(R.id.btnSkip);
		btnSkip.setText(getString(R.string.str_no));
		btnSkip.setOnClickListener(new OnClickListener() {
	        @Override
			public void onClick(View v) {
	        	// Refreshing on "No" redraws the rows so any swiped row returns to its normal
	        	// state.
	        	adapter.notifyDataSetChanged();
	            myDialog.dismiss();
	        }
	    });
		
		myDialog.show();
	    	

	}
	 

	private void showPopUp() {
		AlertDialog.Builder adb = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.DialogStyle));
		// Option 0 opens another instance of this activity for result with REQUESTCODE; option 1
		// only closes the dialog.
		adb.setTitle(R.string.str_add_player).setItems(R.array.select_player_options,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int item) {

						switch (item) {
						case 0:
							dialog.dismiss();
							Intent intent = new Intent(
									SelectDiscForPlayGameActivity.this,
									SelectDiscForPlayGameActivity.class);
							startActivityForResult(intent, REQUESTCODE);
							break;

						case 1:
							dialog.dismiss();
							break;
						default:

						}
					}

				});

		adb.show();
	}
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}

	/**
	 * Toggles the selection string of the disc at position: "true" becomes "false", and any other
	 * value becomes "true". It then scrolls the list to that row and redraws it.
	 */
	public void refreshDiscList(int position){
		
		LocalLog.d("Selected disc Position",position+"");
		if(data.get(position).getIsSelected().equals("true")){
			data.get(position).setIsSelected("false");
		}else{
			data.get(position).setIsSelected("true");
		}
		if(swipeListView!=null && data!=null && data.size()>=position){
			swipeListView.setSelection(position);
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		
	}
	
	// Forces the overflow menu to show even on devices with a hardware
	// menu key.
	private void getOverflowMenu() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Reflection clears ViewConfiguration's private static sHasPermanentMenuKey. Any
			// failure, such as the field not existing, is printed and otherwise ignored.
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	
	/**
	 * Writes the disc to the database first, then appends it to the shown list, so new discs
	 * appear at the end.
	 */
	public void insertItem(DiscDTO item) {
		sqliteSavedDisc.insertDisc(item);
		data.add(item);
		adapter.notifyDataSetChanged();
	}
	
	public void addDiscToDB(DiscDTO disc){
	}
	
	/**
	 * Saves the edit, then drops every list entry with the same Bluetooth address and appends the
	 * new item. The i-- keeps the loop from skipping the element that shifts into the removed
	 * slot. For example, [A, B, A'] updated with an item for address A becomes [B, item].
	 */
	public void updateItem(DiscDTO item) {
		sqliteSavedDisc.updateDiscInfo(item);
		for (int i = 0; i < data.size(); i++) {
			if(data.get(i).getBdAddress().equals(item.getBdAddress())){
				data.remove(i--);
			}
		}

		data.add(item);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SELECT_DEVICE) {

				String deviceAddress;

				// Get the BLE device to be connected
				deviceAddress = data
						.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();
				BluetoothDevice device = mBluetoothAdapter
						.getRemoteDevice(deviceAddress);

				DiscDTO disc = new DiscDTO();
				disc.setName(device.getName());//Set Name
				disc.setBdAddress(device.getAddress());//Set BdAddress
				disc.setTagName(device.getName());
				insertItem(disc);
			} else if (requestCode == REQUEST_ENABLE_BT) {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();
				// Even after RESULT_OK, the adapter is checked again and the scan starts only if
				// Bluetooth is actually enabled.
				if (mBluetoothAdapter.isEnabled()) {

					startActivityForResult(new Intent(SelectDiscForPlayGameActivity.this,
							ScanDiscActivity.class), SELECT_DEVICE);
				}
			}else if (requestCode == EDIT_DISC && data!=null && data.hasExtra("item")) {
				DiscDTO discDTO = data.getParcelableExtra("item");
				LocalLog.d(TAG, "disc Name name "+discDTO.getName());
				updateItem(discDTO);				
			}else if( requestCode == TO_PLAYER_SELECTION ){
				finish();
			}
		}
	}

	private void reload() {
		// From API 18 upward the list is re-read from the database; on older versions the list
		// loaded in onCreate is kept, but the adapter is still rebuilt.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			data = sqliteSavedDisc.getDiscList();

			
		}
		adapter = new PlayGameSelectDiscAdapter(this, data, R_DISC_FLAG);

		swipeListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

 
	/**
	 * Scales by densityDpi relative to the 160 dpi baseline and truncates toward zero. For
	 * example, 10 dp at 480 dpi gives 10 × 3 = 30 px.
	 */
	public int convertDpToPixel(float dp) {
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}
	
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		 LocalLog.d(this.getClass().getName(), "onKeyDown");
		  if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			  LocalLog.d(this.getClass().getName(), "back button pressed");
			  // After finish() is called, the key event is still passed to the superclass, which
			  // may apply its own default back handling.
			  if(this.scoreDTO != null && this.scoreDTO.courseDTO != null && this.scoreDTO.courseDTO.courseId.equals("-1"))
				{
					Intent intent=new Intent(SelectDiscForPlayGameActivity.this,PlayGameActivity.class);
					startActivity(intent);
					finish();
				}else{
					finish();
				}
		  }
		  return super.onKeyDown(keyCode, event);
		 }

	
}
