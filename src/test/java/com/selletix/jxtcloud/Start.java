package com.selletix.jxtcloud;

import android.app.Activity;

import com.selletix.jxtcloud.activity.StartActivity;

import org.junit.Test;

/**
 * The program's start (README): the stand-in server runs, the server-address setting points at it,
 * StartActivity is launched and followed to the screen it reaches, whose class and texts are printed.
 * Run by `mvn test -Dtest=Start`; not part of the test suite.
 */
public class Start extends AppTestBase {

    @Test
    public void run() throws Exception {
        Activity screen = start(StartActivity.class);
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            Activity next = startNext(screen);
            if (next != null) {
                screen = next;
                end = System.currentTimeMillis() + 3000;
            }
            Thread.sleep(50);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : visibleTexts(screen.getWindow().getDecorView())) System.out.println("  " + text);
    }
}
