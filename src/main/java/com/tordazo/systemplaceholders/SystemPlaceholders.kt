/*
 * Empty singleton object that declares no members or state.
 */
package com.tordazo.systemplaceholders

object SystemPlaceholders
