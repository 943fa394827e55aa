/*
 * Hosts a two-pane messaging screen. A tab picks the left pane (message list or contact list), and
 * the right frame shows a conversation, a first-send form or an empty placeholder. The fragments
 * are created once and reused. The public methods here let them drive each other: a contact tap
 * opens first-send, and a sent message jumps back to the message list. talkEmpty and
 * firstSendEmpty remember, for each tab, whether the right pane still has nothing to show.
 */
package com.pelvalix.wdhb.personal.page.msg

import android.os.Bundle
import android.widget.ImageView

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders

import com.pelvalix.lib_common.base.mvvm.BaseLifecycleAct
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.bean.LocalMsgContractBean
import com.google.android.material.tabs.TabLayout

class MsgActivity : BaseLifecycleAct<AndroidViewModel>() {

    private val emptyFragment = EmptyFragment()
    private val firstSendFragment = FirstSendFragment()
    private val talkFragment = TalkFragment()
    private val msgListFragment = MsgListFragment()
    private val contractListFragment = ContractListFragment()
    /**
     * Both start true, so each tab shows the empty placeholder until a conversation or contact is
     * opened. toTalk, toFirstSendOrTalkList and showEmptyTalk update them.
     */
    private var talkEmpty = true
    private var firstSendEmpty = true

    override fun createViewModel(): AndroidViewModel =
        ViewModelProviders.of(this).get(AndroidViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.activity_msg


    /**
     * The right frame gets the placeholder before the tabs are added, because adding the first tab
     * triggers a selection.
     */
    override fun init() {
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        initRightFra()
        initTab()
    }

    private fun initTab() {
        findViewById<TabLayout>(R.id.tab_layout).run {
            removeAllTabs()
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                // Tabs are told apart by comparing their text with the string resources. A tab
                // label that matches neither string gets no action here.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab?.text == getString(R.string.p_msg)) {
                        switchFragment(R.id.left_frame, msgListFragment, false)
                        if (talkEmpty) {
                            switchFragment(R.id.frame_layout, emptyFragment, false)
                        } else {
                            switchFragment(R.id.frame_layout, talkFragment, false)
                        }
                    } else if (tab?.text == getString(R.string.p_contract)) {
                        switchFragment(R.id.left_frame, contractListFragment, false)
                        if (firstSendEmpty) {
                            switchFragment(R.id.frame_layout, emptyFragment, false)
                        } else {
                            switchFragment(R.id.frame_layout, firstSendFragment, false)
                        }
                    }
                }

            })
            // The first tab added to an empty TabLayout becomes selected. That runs the listener
            // above, which loads the message list and picks the right pane from talkEmpty.
            newTab().apply {
                setText(R.string.p_msg)
                select()
            }.run {
                this@MsgActivity.findViewById<TabLayout>(R.id.tab_layout).addTab(this)
            }
            newTab().apply {
                setText(R.string.p_contract)
            }.run {
                this@MsgActivity.findViewById<TabLayout>(R.id.tab_layout).addTab(this)
            }
        }
    }

    private fun initRightFra() {
        switchFragment(R.id.frame_layout, emptyFragment, false)
    }

    /**
     * The bean goes in as arguments, so FirstSendFragment's setArguments override picks up the new
     * contact and refreshes once its view exists.
     */
    fun toFirstSendOrTalkList(bean: LocalMsgContractBean) {
        val data = Bundle()
        data.putParcelable("bean", bean)
        firstSendFragment.arguments = data
        switchFragment(R.id.frame_layout, firstSendFragment, false)
        firstSendEmpty = false
    }

    fun toTalk(bean: LocalMsgContractBean) {
        val data = Bundle()
        data.putParcelable("bean", bean)
        talkFragment.arguments = data
        switchFragment(R.id.frame_layout, talkFragment, false)
        talkEmpty = false
    }

    fun toMsgListAndClick(teacherId: Int) {
        // Index 0 is the message tab because it is added first. Selecting it swaps both panes
        // before the list refreshes.
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.select()
        msgListFragment.refreshAndSelected(teacherId)
    }

    fun msgListRefresh() {
        msgListFragment.refreshAndSelected()
    }

    fun getNewTalk(bean: LocalMsgContractBean) {
        talkFragment.forceRefreshTalk(bean)
    }

    fun showEmptyTalk() {
        talkEmpty = true
        switchFragment(R.id.frame_layout, emptyFragment, true)
    }

    fun resetMsgListCount(bean: LocalMsgContractBean) {
        msgListFragment.resetMsgListCount(bean)
    }

}
