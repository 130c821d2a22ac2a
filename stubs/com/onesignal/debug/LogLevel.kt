/* Stand-in of the OneSignal push service (not served): its log levels. */
package com.onesignal.debug

enum class LogLevel { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }
