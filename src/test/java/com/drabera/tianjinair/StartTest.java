package com.drabera.tianjinair;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.drabera.tianjinair.activity.HomePageActivity;
import com.drabera.tianjinair.activity.WelcomeActivity;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void noUpdateGoesOnToHomePage() throws Exception {
		Intent next = next(start(WelcomeActivity.class));
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
	}
}
