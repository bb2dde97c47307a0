// A small replacement of the WizarDroid wizard library: a fragment showing the current step in
// step_container with Previous and Next/Finish buttons below, carrying @ContextVariable fields
// between itself and its steps.
package org.priratra.wizardroid.layouts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.priratra.wizardroid.R;
import org.priratra.wizardroid.WizardFlow;
import org.priratra.wizardroid.WizardStep;
import org.priratra.wizardroid.persistence.ContextVariable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class BasicWizardLayout extends Fragment implements View.OnClickListener {
    /**
     * Context values live only in this map and are never written to the saved instance state, so
     * they are lost when the fragment is recreated. WizarDroid itself keeps the wizard context
     * across configuration changes.
     */
    private final Map<String, Object> contextValues = new HashMap<>();
    private WizardFlow flow;
    private WizardStep[] steps;
    private int current;
    private Button nextButton, previousButton;
    private String nextText, finishText;

    public abstract WizardFlow onSetup();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizardroid_basic_wizard, container, false);
        nextButton = (Button) view.findViewById(R.id.wizard_next_button);
        previousButton = (Button) view.findViewById(R.id.wizard_previous_button);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        previousButton.setEnabled(false);
        nextText = getString(R.string.action_next);
        finishText = getString(R.string.action_finish);
        return view;
    }

    /** Takes the starting values of this fragment's context variables. */
    public void initiateContextManager() {
        copyFields(this, true);
    }

    /** Builds the flow from onSetup and shows its first step. */
    public void initiateWizard() {
        flow = onSetup();
        steps = new WizardStep[flow.getSteps().size()];
        // Steps restored from an earlier instance of the wizard give way to the new flow's.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment restored : getChildFragmentManager().getFragments()) {
            transaction.remove(restored);
        }
        transaction.commitNow();
        showStep(0);
    }

    public void onWizardComplete() {
    }

    public void setNextButtonText(String text) {
        nextText = text;
        updateButtons();
    }

    public void setBackButtonText(String text) {
        previousButton.setText(text);
    }

    public void setFinishButtonText(String text) {
        finishText = text;
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        boolean forward = v == nextButton;
        WizardStep step = steps[current];
        step.onExit(forward ? WizardStep.EXIT_NEXT : WizardStep.EXIT_PREVIOUS);
        copyFields(step, true);
        copyFields(this, false);
        if (forward && current == steps.length - 1) {
            onWizardComplete();
        } else {
            showStep(forward ? current + 1 : current - 1);
        }
    }

    private void showStep(int position) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (steps[current] != null) {
            transaction.hide(steps[current]);
        }
        WizardStep step = steps[position];
        if (step == null) {
            try {
                step = flow.getSteps().get(position).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            steps[position] = step;
            transaction.add(R.id.step_container, step);
        } else {
            transaction.show(step);
        }
        copyFields(step, false);
        current = position;
        transaction.commitNow();
        if (step.getView() != null) {
            step.setUserVisibleHint(true);
        }
        updateButtons();
    }

    /** Enables Next unless the current step is required and not completed yet. */
    public void updateButtons() {
        if (steps == null || nextButton == null) {
            return;
        }
        nextButton.setText(current == steps.length - 1 ? finishText : nextText);
        nextButton.setEnabled(!flow.isStepRequired(current) || steps[current].isCompleted());
        previousButton.setEnabled(current > 0);
    }

    /** Copies the @ContextVariable fields of target into the context, or the context into them. */
    private void copyFields(Object target, boolean toContext) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(ContextVariable.class)) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    if (toContext) {
                        contextValues.put(field.getName(), field.get(target));
                    } else if (contextValues.containsKey(field.getName())) {
                        field.set(target, contextValues.get(field.getName()));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
