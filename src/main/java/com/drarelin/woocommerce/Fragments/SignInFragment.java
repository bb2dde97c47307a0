/*
 * Signs a user in, either with a username and password or with a Facebook access token, and on
 * success saves the user and moves to MainActivity. The sign-in button runs the Saripaar
 * validator, whose success handler sends the password login. Both login paths reuse
 * UserResponseListener for the reply. The validator is created in onActivityCreated, and Facebook
 * results reach the SDK through onActivityResult. An existing Facebook token is sent to the server
 * as soon as the view is created.
 */
package com.drarelin.woocommerce.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarelin.api.ResponseErrorHandler;
import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.UserModel;
import com.drarelin.woocommerce.Common.Settings;
import com.drarelin.woocommerce.Common.StringList;
import com.drarelin.woocommerce.DBHandlers.SettingsRecord;
import com.drarelin.woocommerce.MainActivity;
import com.drarelin.woocommerce.R;
import com.drarelin.woocommerce.Utils.ServerAuthHandler;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.util.Set;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SignInFragment extends BaseFragment{


    Button signinButton;
    /**
     * The order values make validation check the username field before the password.
     */
    @Required(order = 1)
    EditText userEditText;
    @Required(order = 2)
    EditText passEditText;
    private Validator validator;
    Context c;
    ImageView LoginLogo;

    private ServerAuthHandler mServerAuthHandler;
    private static final String WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
    private static final int RC_SIGN_IN = 9001;
    private GoogleApiClient mGoogleApiClient;

    private LoginButton loginButton;
    private CallbackManager callbackManager;
    long start_time = System.nanoTime(); long end_time = System.nanoTime();
    private static final String TAG = "SignInFragment";
    private static final String KEY_IS_RESOLVING = "is_resolving";
    private static final String KEY_SHOULD_RESOLVE = "should_resolve";
    /**
     * Restored from the saved state in onCreate under KEY_IS_RESOLVING and KEY_SHOULD_RESOLVE.
     */
    private boolean mIsResolving = false;
    private boolean mShouldResolve = false;

    public SignInFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.fragment_login, container, false);


        c=getContext();
        userEditText=(EditText) rootview.findViewById(R.id.et_username);
        passEditText=(EditText) rootview.findViewById(R.id.et_password);
        signinButton=(Button) rootview.findViewById(R.id.signin);
        signinButton.setTextColor(c.getResources().getColor(R.color.primary_button_text));
        LoginLogo = (ImageView) rootview.findViewById(R.id.login_logo);

        if (Settings.ENABLE_LOGIN_SIGNUP_LOGO) {
            LoginLogo.setImageResource(Settings.LOGIN_SIGNUP_LOGO);
            LoginLogo.setVisibility(View.VISIBLE);
        } else {
            LoginLogo.setVisibility(View.GONE);
        }

        // Prefills the email of a user who is already stored as logged in.
        if(SettingsRecord.isLoggedIn()){
            userEditText.setText(SettingsRecord.getUser().user_email);
        }

        signinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validator.validate();
            }
        });


        mServerAuthHandler = new ServerAuthHandler(getActivity());
        loginButton = (LoginButton) rootview.findViewById(R.id.login_button);
        // Asks Facebook for the email permission; setFragment routes the login result to this
        // fragment's onActivityResult.
        loginButton.setReadPermissions("email");
        // If using in a fragment
        loginButton.setFragment(this);

        // Callback registration
        callbackManager = CallbackManager.Factory.create();

        // A Facebook session already present on the device triggers a social login right away,
        // without a button tap.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            if (token.getToken() != null) {
                onSocialLogin("facebook", token.getToken());
            }
        }

        // Cancel and error do nothing, leaving the screen unchanged.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                // Use the token here


                onSocialLogin("facebook", token.getToken());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

            }
        });

        return rootview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mIsResolving = savedInstanceState.getBoolean(KEY_IS_RESOLVING);
            mShouldResolve = savedInstanceState.getBoolean(KEY_SHOULD_RESOLVE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created once the activity exists; the sign-in button's click handler calls validate on
        // it.
        validator = new Validator(this);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                sendRequest();
            }

            @Override
            public void onValidationFailed(View failedView, Rule<?> failedRule) {
                String message = failedRule.getFailureMessage();


                // A failed text field gets focus and an inline error; any other view gets a
                // snackbar.
                if (failedView instanceof EditText) {
                    failedView.requestFocus();
                    ((EditText) failedView).setError(message);
                } else {
                    Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the activity result back to the Facebook SDK
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Shared reply handler for password and social login. An HTTP error with a body shows the
     * parsed error message. Otherwise the body is read, and a user is saved only when it has no
     * error and a non-empty auth_key and auth_secret.
     */
    public class UserResponseListener implements Callback<UserModel> {

        @Override
        public void onResponse(Response<UserModel> response,Retrofit retrofit) {
            // Handle error responses

            if (response != null && (!response.isSuccess()) && response.errorBody() != null) {
                Snackbar.make(getView(), ResponseErrorHandler.getErrorMessage(response), Snackbar.LENGTH_LONG).show();

                signinButton.setText(R.string.sign_in);

            }

            else {
                UserModel userModel = response.body();
                signinButton.setText(R.string.sign_in);

                if(!userModel.hasError()) {
                    Log.e("tag", "inside !has is  = "+userModel.hasError());
                    // Both credentials must be non-null and non-empty. For example, an auth_key
                    // that is present with an auth_secret of "" shows the internal server issue
                    // message, and nothing is saved.
                    if(userModel.auth_key!=null && !userModel.auth_key.equals("") && userModel.auth_secret !=null && !userModel.auth_secret.equals("")){
                        Log.e("log", "user auth key is not null");
                        SettingsRecord.SaveUser(userModel);

                        // Finishing the host activity after starting MainActivity means pressing
                        // back does not return to the sign-in screen.
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        getActivity().finish();
                    }else{
                        Log.e("log", "user auth key is  null");
                        Snackbar.make(getView(), R.string.internal_server_issue, Snackbar.LENGTH_LONG).show();
                    }


                }else{
                    // Auth errors show the server's readable message; any other body error shows
                    // StringList.Error1001 followed by the connection string.
                    if (userModel.hasAuthError()) {
                        Snackbar.make(getView(), userModel.getReadableError(), Snackbar.LENGTH_LONG).show();

                    } else {
                        Snackbar.make(getView(), StringList.Error1001 + "\n" + StringList.getConnectionString(), Snackbar.LENGTH_LONG).show();

                    }
                }
            }
        }

        @Override
        public void onFailure(Throwable t) {
            // A network failure restores the label and shows the generic error.
            signinButton.setText(R.string.sign_in);
            Snackbar.make(getView(), StringList.getErrorString(), Snackbar.LENGTH_LONG).show();
        }
    }

    private void sendRequest() {
        // The label switches to the signing-in string until a listener callback restores it.
        signinButton.setText(getString(R.string.signing_in));
        WooCommerceAPI.getInstance().getApiService()
                .loginUser(userEditText.getText().toString(), passEditText.getText().toString())
                .enqueue(new UserResponseListener());

        start_time = System.nanoTime();
    }

    @Override
    protected String getName() {
        return "Sign In";
    }


    /**
     * Sends a provider name and its access token to the social-login endpoint; in the code shown
     * only "facebook" is passed.
     */
    public void onSocialLogin(String type, String accessToken){
        start_time = System.nanoTime();

        Log.d("TAG" , "inSOcialLogin");

        WooCommerceAPI.getInstance().getApiService().socialLogin(type, accessToken).enqueue(new UserResponseListener());

    }


    /**
     * The check always reports that no server authorization is needed. An uploaded code is shown
     * in a toast, and returning true reports it as handled.
     */
    GoogleApiClient.ServerAuthCodeCallbacks backendAuth = new  GoogleApiClient.ServerAuthCodeCallbacks() {

        @Override
        public CheckResult onCheckServerAuthorization(String idToken, Set<Scope> set) {

            return CheckResult.newAuthNotRequiredResult();
        }

        @Override
        public boolean onUploadServerAuthCode(final String idToken, final String serverAuthCode) {
            // The toast is posted to the UI thread because this callback is not assumed to run on
            // it.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(getActivity(), idToken + "\nServer:\n" + serverAuthCode,
                            Toast.LENGTH_LONG).show();

                }
            });
            return true;
        }
    };


}
