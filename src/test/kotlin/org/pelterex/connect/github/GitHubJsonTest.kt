/*
 * Checks that a full user reply reads into GitHubUser with its tiny types, nested Plan and counts.
 * It also checks that writing and reading again gives an equal user, and that a missing required
 * field throws. Both tests share one sample reply, and the second deletes one field from it.
 */
package org.pelterex.connect.github

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.github.api.action.AccountType
import org.pelterex.connect.github.api.action.GitHubUser
import org.pelterex.connect.github.api.action.Plan
import org.pelterex.connect.github.model.Owner
import org.pelterex.core.Uri

class GitHubJsonTest {
    private val json = ConnectMoshi(KotshiGitHubJsonAdapterFactory)

    /**
     * The line breaks inside the raw string fall between tokens, where JSON allows whitespace, so
     * the text reads as one object.
     */
    private val user = """{"login":"octo","id":1,"node_id":"MDQ6","avatar_url":"https://avatars.example/u/1","gravatar_id":"",
        "url":"https://api.example/users/octo","html_url":"https://example/octo","followers_url":"https://api.example/f",
        "following_url":"https://api.example/g","gists_url":"https://api.example/h","starred_url":"https://api.example/s",
        "subscriptions_url":"https://api.example/sub","organizations_url":"https://api.example/o","repos_url":"https://api.example/r",
        "events_url":"https://api.example/e","received_events_url":"https://api.example/re","type":"User","site_admin":false,
        "name":"Octo Cat","company":"Example","blog":"https://blog.example","location":"Sea","email":"octo@example.com",
        "hireable":true,"bio":"cat","twitter_username":"octo","public_repos":2,"public_gists":1,"followers":20,"following":0,
        "created_at":"2008-01-14T04:33:35Z","updated_at":"2008-01-14T04:33:35Z","private_gists":81,"total_private_repos":100,
        "owned_private_repos":100,"disk_usage":10000,"collaborators":8,"two_factor_authentication":true,
        "plan":{"name":"Medium","space":400,"private_repos":20,"collaborators":0}}"""

    @Test
    fun `a user reply reads`() {
        val read = json.asA(user, GitHubUser::class)
        assertEquals(Owner.of("octo"), read.login)
        assertEquals(Uri.of("https://api.example/r"), read.repos_url)
        assertEquals(AccountType.of("User"), read.type)
        // Plan takes its four values in JSON order: name, space, private_repos, collaborators.
        assertEquals(Plan("Medium", 400, 20, 0), read.plan)
        assertEquals(listOf(2, 1, 20, 0, 10000), listOf(read.public_repos, read.public_gists, read.followers, read.following, read.disk_usage))
        // Writing and reading back gives an equal user, so the round trip neither loses nor
        // changes any field.
        assertEquals(read, json.asA(json.asFormatString(read), GitHubUser::class))
    }

    @Test
    fun `a user reply without a required field is refused`() {
        // The removed text includes the trailing comma, so the JSON stays valid and the failure
        // comes only from the missing hireable field.
        assertThrows<JsonDataException> { json.asA(user.replace("\"hireable\":true,", ""), GitHubUser::class) }
    }
}
