/*
 * Declares activity lifecycle and state-saving hooks, each with an empty default body, so an
 * implementation overrides only the callbacks it needs and ignores the rest.
 */
package com.welvelix.common.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ActivityDelegate {
    default void onPause() {
    }

    default void onResume() {
    }

    default void onStart() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void onCreate(@Nullable Bundle savedInstanceState) {
    }

    default void onPostCreate(@Nullable Bundle savedInstanceState) {
    }

    default void attachBaseContext(Context base) {
    }

    default void onSaveInstanceState(@NonNull Bundle outState) {
    }
}
