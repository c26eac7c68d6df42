/*
 * Stand-in for ffmpeg4android's exception (the library can't be had here): the command is not an
 * ffmpeg command.
 */
package com.netcompss.ffmpeg4android;

public class CommandValidationException extends Exception {
}
