package com.quadevan.teacher.layout.launch;

import com.quadevan.teacher.AppTestCase;
import com.quadevan.teacher.layout.MainActivity;

import org.junit.Test;

public class SmokeTest extends AppTestCase {
    @Test
    public void signsInAndOpensMain() {
        start(MainActivity.class, signIn(TEACHER));
    }
}
