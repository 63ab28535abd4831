/*
 * Class with only a private constructor, so no code outside can create one.
 */
package com.galrelix.ezlanka.beneficiary3

class ConstructorMarker private constructor()
