package com.belrozo.videobox.fragment;

import android.content.DialogInterface;

import net.torberia.recipe.RecipeSettingActivity;

/**
 * Outlined dialog listener: remaking today's recipe in normal mode saves the settings with the
 * TOEIC L/R switch off, which the next recipe is made from.
 */
public final class RemakeRecipeClickListener implements DialogInterface.OnClickListener {
    public final RecipeSettingActivity activity;

    public RemakeRecipeClickListener(RecipeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveSettings();
    }
}
