/*
 * Signs a user in, creates an account, or asks the server to resend a lost access key, all from
 * one screen that switches between three stacked layouts. If the "CurrentUser" preferences already
 * hold an "AccountKey", onCreate opens BannerActivity straight away and builds no UI. Otherwise,
 * each submit button shows progress dialog 0 and starts a worker thread, stored in t, that runs
 * tryLogin, tryAccountCreation or tryPasswordRetrieval. When login or creation succeeds, the
 * account fields are written to the preferences by saveSharedPrefs and "SUCCESS" is posted to
 * handler, which closes the dialog and opens the banner screen. Failures open LoginError with a
 * message, and a successful key request is reported by retrievePasswordSuccessful as a toast.
 */
package com.velnevio.mdanderson2013;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.dataset.AccountDetails;
import com.velnevio.mdanderson2013.handler.AccountHandler;
import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.Downloader;
import com.velnevio.mdanderson2013.utils.ESUtils;

import java.net.URLEncoder;

/**
 * Mobile app for Login
 */
public class LoginActivity extends AbstractActivity {

	/**
	 * Show a progress dialog while connecting.
	 */
	ProgressDialog dialog;



	/**
	 * The shared Preferences object.
	 */
	private SharedPreferences mPreferences;

	/**
	 * Worker thread started by the most recent submit click; each click replaces this reference,
	 * and earlier threads are not stopped.
	 */
	Thread t;

	ImageView signin = null;

	ImageView createAccount = null;
	ImageView btn_retrieve_pwd = null;

	String loginmessage = null;
	
	TextView toCreateAccountButton = null;
	TextView toForgetPwdButton = null;
	TextView toSigninButton = null;
	TextView toLoginButton = null;
	
	EditText accessKey = null;

	/**
	 * Holds the email address for login; the sign-in click and tryLogin both read it as the email.
	 */
	EditText username = null;

	// for create account layout (new)
	EditText firstName = null;

	EditText lastName = null;

	EditText email = null;
	
	EditText eventCode = null;

	// for 3 seperate layouts
	RelativeLayout login_layout = null;
	RelativeLayout new_account_layout = null;
	RelativeLayout forget_password_layout = null;
	
	// id for each layer
	int LOGIN_LAYOUT_ID = 0;
	/**
	 * These ids and LOGIN_LAYOUT_ID are only compared for equality in setLayout, so any three
	 * distinct values would work.
	 */
	int NEW_ACCOUNT_LAYOUT_ID = 1;
	int FORGET_PASSWORD_LAYOUT_ID = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this comes ahead of
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
	    super.onCreate(savedInstanceState);

		// Private store written by saveSharedPrefs; only the presence of the "AccountKey" entry,
		// not its value, decides whether login is skipped.
		mPreferences = getSharedPreferences("CurrentUser", MODE_PRIVATE);
		if (mPreferences.contains("AccountKey")) {
			Intent myIntent = new Intent(LoginActivity.this,
					BannerActivity.class);
			startActivity(myIntent);
			// Finishing removes the login screen from the back stack, so Back from the banner
			// screen does not return here.
			LoginActivity.this.finish();
		} else {
			setContentView(R.layout.login);
			
			toLoginButton = (TextView) findViewById(R.id.txt_login);
			
			if("824".equals("502")) {
				TextView login_help = (TextView) findViewById(R.id.txt_login_help);
				login_help.setVisibility(View.VISIBLE);
				login_help.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent myIntent = new Intent(LoginActivity.this,
								IntroActivity.class);
						startActivity(myIntent);
					}
				});
			}
			
			ImageView bg_img = (ImageView) this.findViewById(R.id.login_background);
			bg_img.setImageResource(R.drawable.login_background);
			
			login_layout = (RelativeLayout) findViewById(R.id.login_layout);
			new_account_layout = (RelativeLayout) findViewById(R.id.new_account_layout);
			forget_password_layout = (RelativeLayout) findViewById(R.id.forget_password_layout);
			
			// visit to create account page from login page
			toCreateAccountButton = (TextView) findViewById(R.id.btn_create_new_account);
			toCreateAccountButton.setOnClickListener(new View.OnClickListener() {
	            	public void onClick(View v) {
	            		setLayout(NEW_ACCOUNT_LAYOUT_ID);
	            	}
	            });
			
			// visit to forget password page from login page
			toForgetPwdButton = (TextView) findViewById(R.id.btn_forgot_password);
			if ("824".equals("453") && toLoginButton != null) {
				toForgetPwdButton.setTextColor(getResources().getColor(R.color.black));
			}
			// Fills the placeholder in the forgot_password string with the literal "Access Key".
			toForgetPwdButton.setText(String.format(getString(R.string.forgot_password), "Access Key"));
			toForgetPwdButton.setOnClickListener(new View.OnClickListener() {
	            	public void onClick(View v) {
	            		setLayout(FORGET_PASSWORD_LAYOUT_ID);
	            	}
	            });

			
			// visit to log in page from create account and forget password page
			if (toLoginButton != null) {
				if ("824".equals("453")) {
					toLoginButton.setTextColor(getResources().getColor(R.color.black));
				}
				toLoginButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setLayout(LOGIN_LAYOUT_ID);
					}
				});
			}

			accessKey = (EditText) findViewById(R.id.txt_accessKey);
			accessKey.setHint("Access Key");
			// The key is masked only where Constants.isKindleFire() is true; elsewhere it stays
			// visible as typed.
			if (Constants.isKindleFire()) {
				accessKey.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}

			toSigninButton = (TextView) findViewById(R.id.btn_login_screen);
			if ("824".equals("453") && toLoginButton != null) {
				toSigninButton.setTextColor(getResources().getColor(R.color.black));
			}
			toSigninButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setLayout(LOGIN_LAYOUT_ID);
				}
			});

			username = (EditText) findViewById(R.id.txt_username);
			if ("824".equals("453") && toLoginButton != null) {
				toCreateAccountButton.setTextColor(getResources().getColor(R.color.black));
			}
			toCreateAccountButton.setVisibility(View.VISIBLE);
			signin = (ImageView) findViewById(R.id.btn_log_in);

			username.setVisibility(View.VISIBLE);
			// Adds a BELOW rule to the key field's existing params so it sits under the
			// now-visible username field; setting the params again makes the layout pick up the
			// rule.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) accessKey
					.getLayoutParams();
			params.addRule(RelativeLayout.BELOW, R.id.txt_username);
			accessKey.setLayoutParams(params);

			signin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String accountKey = accessKey.getText().toString();
					// This local String shadows the email EditText field inside the listener.
					String email = username.getText().toString();
					// Both fields must be non-empty, but whitespace-only input passes here;
					// tryLogin later strips all whitespace, so "  " is sent as an empty value.
					if ((accountKey != null && !accountKey.equals(""))
							&& (email != null && !"".equals(email))) {
						// Dialog 0 comes from onCreateDialog; every outcome of the worker method
						// must call removeDialog(0) or post to a handler that does.
						showDialog(0);
						t = new Thread() {
							public void run() {
								tryLogin();
							}
						};
						t.start();
					} else {
						Intent myIntent = new Intent(LoginActivity.this,
								LoginError.class);
						myIntent.putExtra("LoginMessage",
								"Please fill out all fields");
						startActivity(myIntent);
					}
				}
			});

			// for create account layer
			firstName = (EditText) findViewById(R.id.txt_firstName);
			lastName = (EditText) findViewById(R.id.txt_lastName);
			email = (EditText) findViewById(R.id.txt_email);
			eventCode = (EditText) findViewById(R.id.txt_event_code);

			createAccount = (ImageView) findViewById(R.id.btn_create_account);

			// Unlike sign-in, no field check is made here; empty fields are encoded and sent as
			// they are.
			createAccount.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					showDialog(0);
					t = new Thread() {
						public void run() {
							tryAccountCreation();
						}
					};
					t.start();
				}
			});

			/*
			 *  retrieve password layer
			 */
			btn_retrieve_pwd = (ImageView)findViewById(R.id.btn_retrieve_pwd);
			btn_retrieve_pwd.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					showDialog(0);
					t = new Thread() {
						public void run() {
							tryPasswordRetrieval();
						}
					};
					t.start();
				}
			});
		}

	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
		
        // Releases the background image that onCreate set on this view.
        ImageView bg = (ImageView) this.findViewById(R.id.login_background);
        Constants.clearImage(bg);
    }

	/**
	 * Only a message whose obj is the String "SUCCESS" acts; other strings are ignored, and a
	 * non-String or null obj would throw at the cast. Both tryLogin and tryAccountCreation post
	 * here after saving preferences.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (((String) msg.obj).equals("SUCCESS")) {
				removeDialog(0);
				Intent myIntent = new Intent(LoginActivity.this,
						BannerActivity.class);
				startActivity(myIntent);
				LoginActivity.this.finish();
			}
		}
		
	};
	/**
	 * Reacts to any message, whatever it holds, by closing the dialog and showing the success
	 * toast; the forgot-password layout stays on screen.
	 */
	private Handler retrievePasswordSuccessful = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(0);
			Toast.makeText(LoginActivity.this, getString(R.string.retrieve_access_key_success), Toast.LENGTH_LONG).show();
		}
		
	};
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// removeDialog(0) discards this dialog, so the next showDialog(0) builds a fresh one
			// here. Because it is cancelable, Back dismisses it while the worker thread keeps
			// running.
			dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.connecting_prompt));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			return dialog;
		default:
			return null;
		}
	}

	/**
	 * Executes the login attempt.
	 */
	public void tryLogin() {
		// Offline devices get the connection message in LoginError and no request is made.
		if (Constants.isInternetReady(this)) {
			// "\\s+" removes every run of whitespace, including inner spaces: " ab c " becomes
			// "abc".
			String accountKey = accessKey.getText().toString().replaceAll("\\s+", "");
			String email = username.getText().toString().replaceAll("\\s+", "");
			try {
				AccountHandler myLoginHandler = new AccountHandler();
				// loginAttempt fills myLoginHandler from the response; a null account error
				// afterwards is treated as success.
				Downloader.loginAttempt(Constants.getLaunchPad3URL(accountKey, email), myLoginHandler);

				AccountDetails accountDetails = myLoginHandler
						.getAccountDetails();

				if (myLoginHandler.getAccountError() == null) {
					saveSharedPrefs(accountDetails);

					Message myMessage = new Message();
					myMessage.obj = "SUCCESS";
					handler.sendMessage(myMessage);
				} else {
					Intent myIntent = new Intent(LoginActivity.this,
							LoginError.class);
					myIntent.putExtra("LoginMessage",
							myLoginHandler.getAccountError());
					startActivity(myIntent);
					removeDialog(0);
				}
			} catch (Exception e) {
				Intent myIntent = new Intent(LoginActivity.this,
						LoginError.class);
				// The message is e.toString(), so the user sees the exception class name followed
				// by its message.
				myIntent.putExtra("LoginMessage", e.toString());
				startActivity(myIntent);
				removeDialog(0);
			}
		} else {
			Intent myIntent = new Intent(LoginActivity.this, LoginError.class);
			myIntent.putExtra("LoginMessage",
					"Internet Connection is down.  Please check internet and try again later.");
			startActivity(myIntent);
			removeDialog(0);
		}
	}

	/**
	 * Runs on the worker thread and, unlike tryLogin, makes no internet check first; any exception
	 * ends in LoginError with e.toString().
	 */
	public void tryAccountCreation() {

		EditText etxt_firstName = (EditText) findViewById(R.id.txt_firstName);
		EditText etxt_lastName = (EditText) findViewById(R.id.txt_lastName);
		EditText etxt_email = (EditText) findViewById(R.id.txt_email);
		// Each value is URL-encoded with the one-argument URLEncoder.encode, so "Ann Lee" becomes
		// "Ann+Lee". The argument order (first, last, email, two literals, event code) must match
		// the placeholders in Constants.EVENT_CODE_CREATE_ACCOUNT.
		EditText etxt_eventCode = (EditText) findViewById(R.id.txt_event_code);

		// Create the url
		String myUrl = String.format(Constants.EVENT_CODE_CREATE_ACCOUNT,
				URLEncoder.encode(etxt_firstName.getText().toString()),
				URLEncoder.encode(etxt_lastName.getText().toString()),
				URLEncoder.encode(etxt_email.getText().toString()),
				"220", "824",
				URLEncoder.encode(etxt_eventCode.getText().toString()));

		try {
			//Create request
			AccountHandler myHandler = new AccountHandler();
			Downloader.createAccount(myUrl, myHandler);
			AccountDetails accountDetails = myHandler.getAccountDetails();
			if (myHandler.getAccountError() == null) {

				// save shared prefs
				saveSharedPrefs(accountDetails);

				Message myMessage = new Message();
				myMessage.obj = "SUCCESS";
				handler.sendMessage(myMessage);

			} else {
				Intent myIntent = new Intent(LoginActivity.this,
						LoginError.class);
				myIntent.putExtra("LoginMessage", myHandler.getAccountError());
				startActivity(myIntent);
				removeDialog(0);
			}
		} catch (Exception e) {
			Intent myIntent = new Intent(LoginActivity.this, LoginError.class);
			myIntent.putExtra("LoginMessage", e.toString());
			startActivity(myIntent);
			removeDialog(0);
		}
	}

	/**
	 * Saves the returned account into "CurrentUser". Where ESUtils.isValid approves a shared name
	 * or email, that value wins over the account's own; writing "AccountKey" is what makes the
	 * next onCreate skip this screen.
	 */
	private void saveSharedPrefs(AccountDetails accountDetails) {
		SharedPreferences.Editor editor = mPreferences.edit();

		editor.putString("AccountKey", accountDetails.getAccountKey());
		editor.putString("AccountId", accountDetails.getAccountID());
		editor.putString("AccountEmail", accountDetails.getAccountEmail());
		editor.putString("AccountAccessLevel",
				accountDetails.getAccountAccessLevel());
		if (ESUtils.isValid(accountDetails.getAccountShareFirstName())) {
			editor.putString("firstName",
					accountDetails.getAccountShareFirstName());
		} else {
			editor.putString("firstName", accountDetails.getAccountFirstName());
		}

		if (ESUtils.isValid(accountDetails.getAccountShareLastName())) {
			editor.putString("lastName",
					accountDetails.getAccountShareLastName());
		} else {
			editor.putString("lastName", accountDetails.getAccountLastName());
		}

		// Autoplay is reset to true on every successful login or account creation.
		editor.putBoolean("autoplay", true);

		if (ESUtils.isValid(accountDetails.getAccountShareEmail())) {
			editor.putString("email", accountDetails.getAccountShareEmail());
		} else {
			editor.putString("email", accountDetails.getAccountEmail());
		}

		editor.putString("officePhone",
				accountDetails.getAccountShareTelephoneOffice());
		editor.putString("cellPhone",
				accountDetails.getAccountShareTelephoneCell());
		editor.putString("city", accountDetails.getAccountShareCity());
		editor.putString("state", accountDetails.getAccountShareState());
		editor.putString("country", accountDetails.getAccountShareCountry());
		editor.putString("position", accountDetails.getAccountSharePosition());
		editor.putString("org", accountDetails.getAccountShareOrganization());
		// When ESUtils.isFalse flags the returned ids, the same literals used in the
		// create-account URL are stored instead.
		if (!ESUtils.isFalse(accountDetails.getAccountEventID()))
			editor.putString("EventId", accountDetails.getAccountEventID());
		else
			editor.putString("EventId", "824");
		if (!ESUtils.isFalse(accountDetails.getAccountClientID()))
			editor.putString("ClientId", accountDetails.getAccountClientID());
		else
			editor.putString("ClientId", "220");

		// commit() writes synchronously on the worker thread and its boolean result is ignored; it
		// finishes before "SUCCESS" is posted, so BannerActivity sees the saved values.
		editor.commit();
	}

	/**
	 * Sends the typed email, unchecked and unencoded here, to Downloader.retrievePassword. A false
	 * result shows the key-retrieval error with "Access Key" filled in; true posts an empty
	 * message to retrievePasswordSuccessful.
	 */
	public void tryPasswordRetrieval() {

		
		EditText forget_email = (EditText) findViewById(R.id.forget_email);

		
		String email = forget_email.getText().toString();
		if (!Downloader.retrievePassword(email, "824")) {
			Intent i = new Intent(LoginActivity.this, LoginError.class);
			i.putExtra("LoginMessage", String.format(getString(R.string.retrieve_access_key_error), "Access Key"));
			startActivity(i);
			removeDialog(0);
		}
		else {
			retrievePasswordSuccessful.sendMessage(new Message());
		}
	}

	/**
	 * Shows one of the three layouts and hides the others with INVISIBLE, which keeps their space
	 * in the layout; an id matching none of the three changes nothing.
	 */
	private void setLayout(int layout_id) {
		if (layout_id == LOGIN_LAYOUT_ID) {
			new_account_layout.setVisibility(View.INVISIBLE);
			forget_password_layout.setVisibility(View.INVISIBLE);
			login_layout.setVisibility(View.VISIBLE);
		} else if (layout_id == NEW_ACCOUNT_LAYOUT_ID) {
			new_account_layout.setVisibility(View.VISIBLE);
			forget_password_layout.setVisibility(View.INVISIBLE);
			login_layout.setVisibility(View.INVISIBLE);
		} else if (layout_id == FORGET_PASSWORD_LAYOUT_ID) {
			new_account_layout.setVisibility(View.INVISIBLE);
			forget_password_layout.setVisibility(View.VISIBLE);
			login_layout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * This screen reports that it uses no image loader, banner or database.
	 */
	@Override
	public boolean hasImageLoader() {
		return false;
	}

	@Override
	public boolean hasBanner() {
		return false;
	}

	@Override
	public boolean hasDatabase() {
		return false;
	}
}
