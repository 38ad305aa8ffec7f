package com.zalnolia.tools.ui.chart;
