/*
 * Checks, under Robolectric, the first screen the app shows and where the LoginActivity button
 * leads. Before any login it starts MainActivity. After a login through the shared screen driver
 * it starts TruckEntryForm, and that form is built and checked for its licensee group and
 * add-record button.
 */
package com.valletia.agriculture_mandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.valletia.agriculture_mandi.fragments.LoginFragment;
import com.valletia.agriculture_mandi.fragments.SelectActionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends ScreenDriver {

    @Test
    public void mainActivityStartsOnTheLoginScreen() {
        assertTrue(screen() instanceof LoginFragment);
        assertEquals("User ID", ((EditText) view(R.id.editTextuser)).getHint().toString());
        assertEquals("Password", ((EditText) view(R.id.editTextPassword)).getHint().toString());
        // English must be the preselected language, and the Urdu option's label is compared in its
        // own script.
        assertTrue(((RadioButton) view(R.id.radioEnglish)).isChecked());
        assertEquals("اردو", text(R.id.radioUrdu));
        assertEquals("Login", text(R.id.buttonLoginPassword));
    }

    @Test
    public void loginActivityButtonOpensTheTruckEntryFormOnlyAfterLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.buttonLoginPassword).performClick();
        // No one has logged in yet, so the button must send the user to MainActivity;
        // getNextStartedActivity also takes this intent off the queue, so the later check sees
        // only the second start.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login("deo1", "deo123");
        // Waiting for SelectActionFragment makes sure the login has finished before the button is
        // pressed again.
        awaitScreen(SelectActionFragment.class);
        login.findViewById(R.id.buttonLoginPassword).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TruckEntryForm.class.getName(), next.getComponent().getClassName());
        // The form is built from the captured intent so that it receives the same extras the
        // button sent.
        TruckEntryForm form = Robolectric.buildActivity(TruckEntryForm.class, next).setup().get();
        assertNotNull(form.findViewById(R.id.licenseeGroup));
        assertNotNull(form.findViewById(R.id.addrecord));
    }
}
