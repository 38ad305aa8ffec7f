package com.zalnolia.tools.ui;
