/*
 * Has no members, and its private constructor blocks creating instances.
 */
package com.galrelix.ezlanka.beneficiary

class Constants private constructor()
