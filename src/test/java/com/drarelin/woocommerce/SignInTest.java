/*
 * Checks LoginActivity's sign-in paths against the store server: the form with its validator, a
 * Facebook token read at start, and a direct call into SignInFragment's response listener. A
 * success is detected as the start of MainActivity together with the user saved in SettingsRecord.
 * A last test checks that starting MainActivity as a signed-in user registers a push token with
 * the store.
 */
package com.drarelin.woocommerce;

import android.widget.EditText;
import android.widget.TextView;

import com.drarelin.api.models.UserModel;
import com.drarelin.woocommerce.Activities.LoginActivity;
import com.drarelin.woocommerce.DBHandlers.SettingsRecord;
import com.drarelin.woocommerce.Fragments.SignInFragment;
import com.facebook.AccessToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import retrofit.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends StoreTest {

    /**
     * The current Facebook token is static state, so it is cleared to keep it from signing in
     * later tests.
     */
    @After
    public void forgetFacebookToken() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Fills the form and clicks sign in without waiting. The caller decides what to wait for.
     */
    private static LoginActivity submit(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.signin).performClick();
        return activity;
    }

    private void assertSignedIn(final LoginActivity activity, String displayName) throws Exception {
        // peek leaves the intent queued, so the following get can still read it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(displayName, SettingsRecord.getUser().display_name);
    }

    @Test
    public void emptyFieldsAreRefusedWithTheValidatorsMessage() {
        // Empty fields fail the validator before any request, so the button keeps its sign-in
        // label.
        LoginActivity activity = submit("", "");
        assertEquals("This field is required.",
                ((EditText) activity.findViewById(R.id.et_username)).getError().toString());
        assertEquals(activity.getString(R.string.sign_in), ((TextView) activity.findViewById(R.id.signin)).getText().toString());
    }

    @Test
    public void rightPasswordSignsInAndOpensMain() throws Exception {
        LoginActivity activity = submit("jane", "secret1");
        assertSignedIn(activity, "Jane Doe");
        assertEquals("jane@example.com", SettingsRecord.getUser().user_email);
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        final LoginActivity activity = submit("jane", "wrong");
        await(() -> snackbar(activity) != null);
        assertEquals("Invalid username or password.", snackbar(activity));
        assertFalse(SettingsRecord.isLoggedIn());
    }

    @Test
    public void facebookTokenSignsInThroughSocialLogin() throws Exception {
        // The token is set before the activity is built, so the login screen finds it when it
        // starts and signs in through the social login route.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-jane"));
        assertSignedIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "Jane Doe");
    }

    @Test
    public void answerWithoutAuthKeyIsRefused() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The fragment is taken from the container so that its listener can be fed a ready-made
        // answer without any network call.
        SignInFragment fragment = (SignInFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        UserModel user = new UserModel();
        user.auth_key = "";
        user.auth_secret = "secret";
        // An answer with an empty auth_key is passed in as a success. The listener is expected to
        // refuse it with the internal-server-issue snackbar, start nothing and save no user.
        fragment.new UserResponseListener().onResponse(Response.success(user), null);
        // Runs what the listener posted to the main looper before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.internal_server_issue), snackbar(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(SettingsRecord.isLoggedIn());
    }

    @Test
    public void mainActivityStartRegistersThePushToken() throws Exception {
        signIn("jane", "secret1");
        // Starting MainActivity while signed in is expected to send a push token. The store
        // records it against the username "jane".
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> !server.pushTokens.isEmpty());
        assertEquals("jane", server.pushTokens.values().iterator().next());
    }
}
