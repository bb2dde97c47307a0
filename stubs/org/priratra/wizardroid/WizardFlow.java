// A small replacement of the WizarDroid wizard library: the ordered steps of a wizard, each
// optionally required (Next stays off until the step calls notifyCompleted).
package org.priratra.wizardroid;

import java.util.ArrayList;
import java.util.List;

public class WizardFlow {
    private final List<Class<? extends WizardStep>> steps;
    private final List<Boolean> required;

    private WizardFlow(List<Class<? extends WizardStep>> steps, List<Boolean> required) {
        this.steps = steps;
        this.required = required;
    }

    public List<Class<? extends WizardStep>> getSteps() {
        return steps;
    }

    public boolean isStepRequired(int position) {
        return required.get(position);
    }

    public static class Builder {
        private final List<Class<? extends WizardStep>> steps = new ArrayList<>();
        private final List<Boolean> required = new ArrayList<>();

        public Builder addStep(Class<? extends WizardStep> step) {
            return addStep(step, false);
        }

        public Builder addStep(Class<? extends WizardStep> step, boolean isRequired) {
            steps.add(step);
            required.add(isRequired);
            return this;
        }

        public WizardFlow create() {
            return new WizardFlow(steps, required);
        }
    }
}
