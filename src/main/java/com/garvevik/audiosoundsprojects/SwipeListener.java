/*
 * Maps swipes to sound navigation: a left swipe moves to the next sound and a right swipe to the
 * previous one.
 */
package com.garvevik.audiosoundsprojects;

class SwipeListener extends DrawerActivity.SwipeTouchListener {

    final MainActivity activity;

    SwipeListener(MainActivity mainActivity) {
        // The qualified super call supplies the enclosing DrawerActivity instance that the inner
        // SwipeTouchListener class needs.
        mainActivity.super();
        activity = mainActivity;

    }

    @Override
    public void onSwipeLeft() {
        activity.nextSound(null);
    }
    @Override
    public void onSwipeRight() {
        activity.previousSound(null);

    }
}
