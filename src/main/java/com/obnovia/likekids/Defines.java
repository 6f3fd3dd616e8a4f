/*
 * Empty subclass that exposes the grammar package's Defines in this package.
 */
package com.obnovia.likekids;

public final class Defines extends com.obnovia.likekids.grammar.Defines
{
}
