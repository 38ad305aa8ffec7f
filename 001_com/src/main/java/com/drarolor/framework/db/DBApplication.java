package com.drarolor.framework.db;

import android.app.Application;

/**
 * Base Application of the voice framework.
 */
public class DBApplication extends Application
{
}
