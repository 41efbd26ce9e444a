package com.selvatix.vimo.controllers.tutorial.model

import android.content.Context
import org.json.JSONArray

/**
 * The help content: the FAQ and copyright question lists, read in setUp from the JSON files in the
 * "faq/" assets folder, and the keyboard shortcut table.
 *
 * A list file is an array of {"category", "questions": [{"question", "answer": [{"type",
 * "value"}]}]}. A missing or unreadable file leaves its list empty.
 */
object TutorialDataProvider {
    private const val FAQ_LIST_ASSET = "faq/faq_list.json"
    private const val COPYRIGHT_LIST_ASSET = "faq/copyright_list.json"

    private var faqList: List<FAQ> = emptyList()
    private var copyrightList: List<FAQ> = emptyList()

    fun setUp(context: Context) {
        faqList = loadList(context, FAQ_LIST_ASSET)
        copyrightList = loadList(context, COPYRIGHT_LIST_ASSET)
    }

    fun getFaqList(): List<FAQ> = faqList

    fun getCopyrightList(): List<FAQ> = copyrightList

    /**
     * The question at [parentIndex]/[childIndex] of the FAQ list as display entries: the question
     * first, then one entry per answer part.
     */
    fun getHelpDataList(parentIndex: Int, childIndex: Int): List<FAQData> {
        val question = faqList[parentIndex].questions[childIndex]
        return listOf(FAQData(text = question.question)) + question.answer.map {
            FAQData(text = it.value, isUrl = it.type == "url")
        }
    }

    /**
     * Rows of the shortcut list, in the order TutorialShortcutRecyclerAdapter lays them out: row 0
     * reads three entries, rows 3, 5, 7, 8, 24, 25 and 26 read four, every other row reads two.
     * The shortcut table (key images and texts) is not part of this tree, so the list is empty.
     */
    fun getKeyboardData(): List<List<ShortcutData>> = emptyList()

    private fun loadList(context: Context, assetPath: String): List<FAQ> {
        val json = try {
            context.assets.open(assetPath).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            return emptyList()
        }

        val categories = JSONArray(json)
        return (0 until categories.length()).map { i ->
            val category = categories.getJSONObject(i)
            val questions = category.getJSONArray("questions")
            FAQ(category.getString("category"), (0 until questions.length()).map { j ->
                val question = questions.getJSONObject(j)
                val answers = question.getJSONArray("answer")
                Question(question.getString("question"), (0 until answers.length()).map { k ->
                    val answer = answers.getJSONObject(k)
                    Answer(answer.getString("type"), answer.getString("value"))
                })
            })
        }
    }
}
