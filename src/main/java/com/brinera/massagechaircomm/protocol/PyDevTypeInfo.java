package com.brinera.massagechaircomm.protocol;

/**
 * One chair model of the stack-chair model list: the same fields as {@link DevTypeInfo}.
 */
public class PyDevTypeInfo extends DevTypeInfo {
}
