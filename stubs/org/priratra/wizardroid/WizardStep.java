// A small replacement of the WizarDroid wizard library: one page of the wizard. The wizard calls
// onExit when the user leaves it and enables Next on a required step once it is completed.
package org.priratra.wizardroid;

import android.support.v4.app.Fragment;

import org.priratra.wizardroid.layouts.BasicWizardLayout;

public abstract class WizardStep extends Fragment {
    public static final int EXIT_NEXT = 0;
    public static final int EXIT_PREVIOUS = 1;

    private boolean completed;

    public void onExit(int exitCode) {
    }

    public boolean isCompleted() {
        return completed;
    }

    public void notifyCompleted() {
        setCompleted(true);
    }

    public void notifyIncomplete() {
        setCompleted(false);
    }

    private void setCompleted(boolean completed) {
        this.completed = completed;
        if (getParentFragment() instanceof BasicWizardLayout) {
            ((BasicWizardLayout) getParentFragment()).updateButtons();
        }
    }
}
