package com.elmenex.app.agora.engine;

/**
 * The controller that an RTC screen hands to its parts; it holds no state of its own yet.
 */
public class ActivityController {
}
