/*
 * Abstract base for main-page fragments that adds no members to BaseLazyFragment.
 */
package sg.bigo.cupid.featuremainpage.base

import sg.bigo.cupid.ui.BaseLazyFragment

abstract class BaseMainFragment : BaseLazyFragment()
