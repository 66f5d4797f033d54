/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.brinera.massagechaircomm.ui.approve;

public class ApproveThreeActivity {}
