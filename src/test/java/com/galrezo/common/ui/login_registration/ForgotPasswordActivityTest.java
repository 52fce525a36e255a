/*
 * Walks the forgotten-password screen step by step, using an account made by
 * SignInActivityTest.register, which stores the dog question and the answer "Rex". open enters the
 * screen through the sign-in screen's button. submit types into one field, presses Submit, and
 * waits for either a toast or the next row to appear. One test recovers the password and signs in
 * with the new one; the other tries each step's failures before it succeeds.
 */
package com.galrezo.common.ui.login_registration;

import android.view.View;
import android.widget.EditText;

import com.galrezo.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.galrezo.common.TestMyApplication.waitFor;
import static com.galrezo.common.ui.login_registration.SignInActivityTest.register;
import static com.galrezo.common.ui.login_registration.SignInActivityTest.uniqueName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recovering a forgotten password: user name, security question and answer, new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    private ForgotPasswordActivity screen;

    private void open() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.bnt_forgot_password).performClick();
        // Uses the Intent the sign-in button actually started, so the screen receives whatever
        // that button passes.
        screen = Robolectric.buildActivity(ForgotPasswordActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
    }

    /** Types into a field, presses Submit and waits for the answer's toast or the shown row. */
    private void submit(int field, String text, int rowShown) throws InterruptedException {
        ((EditText) screen.findViewById(field)).setText(text);
        // Clears the last toast so one left from an earlier step cannot end the wait at once.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_submit).performClick();
        // && binds tighter than ||, so the row is watched only when rowShown is not 0; the final
        // step passes 0 and waits for its toast alone.
        waitFor(() -> ShadowToast.getLatestToast() != null
                || rowShown != 0 && screen.findViewById(rowShown).getVisibility() == View.VISIBLE);
    }

    @Test
    public void recoverPasswordThenSignInWithNewOne() throws InterruptedException {
        String name = uniqueName("gina");
        register(name, "secret1", false);
        open();

        submit(R.id.edt_username, name, R.id.table_row_question);
        // The question shown comes from the account: it is the same text register stored.
        assertEquals("Name of your first dog?", ((EditText) screen.findViewById(R.id.edt_question)).getText().toString());
        submit(R.id.edt_answer, "Rex", R.id.table_row_new_password);
        submit(R.id.edt_new_password, "secret2", 0);
        assertEquals("Password reset successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.edt_username)).setText(name);
        ((EditText) signIn.findViewById(R.id.edt_password)).setText("secret2");
        signIn.findViewById(R.id.btn_login).performClick();
        // The sign-in screen finishes only when the new password is accepted.
        waitFor(signIn::isFinishing);
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void failedStepShowsServerMessageAndCanBeRepeated() throws InterruptedException {
        String name = uniqueName("hank");
        register(name, "secret1", false);
        open();

        // An empty name is refused with a string resource, while the unknown name on the next step
        // gets the server's own text.
        submit(R.id.edt_username, "", R.id.table_row_question);
        assertEquals(screen.getString(R.string.missing_username), ShadowToast.getTextOfLatestToast());
        submit(R.id.edt_username, name + "x", R.id.table_row_question);
        assertEquals("User not found", ShadowToast.getTextOfLatestToast());
        submit(R.id.edt_username, name, R.id.table_row_question);

        submit(R.id.edt_answer, "", R.id.table_row_new_password);
        assertEquals(screen.getString(R.string.missing_answer), ShadowToast.getTextOfLatestToast());
        submit(R.id.edt_answer, "Max", R.id.table_row_new_password);
        assertEquals("The answer does not match", ShadowToast.getTextOfLatestToast());
        // A wrong answer leaves the new-password row hidden, so the right answer can still be
        // tried.
        assertFalse(screen.findViewById(R.id.table_row_new_password).getVisibility() == View.VISIBLE);
        submit(R.id.edt_answer, "Rex", R.id.table_row_new_password);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.table_row_new_password).getVisibility());
    }
}
