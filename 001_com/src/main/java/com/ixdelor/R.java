package com.ixdelor;

public final class R {
}
