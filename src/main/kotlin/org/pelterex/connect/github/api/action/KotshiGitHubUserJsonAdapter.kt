/*
 * Converts GitHubUser objects to and from JSON objects with Moshi. Values of type Owner, Uri,
 * AccountType and Plan go through delegate adapters obtained from the Moshi instance once, at
 * construction. Ints, booleans and strings are read and written directly on the reader or writer.
 * Reading keeps a local value for each property, plus a set flag for primitives. Every key is
 * checked only after the whole object has been consumed, so a single JsonDataException names all
 * missing properties together. Writing always emits all 39 keys in the same fixed order that the
 * options table uses for reading.
 */
package org.pelterex.connect.github.api.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.github.model.Owner
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * Holds no per-call state. Each fromJson or toJson call works only on its own locals and on the
 * delegate adapters and options table built in the constructor, so one instance can serve any
 * number of calls.
 */
@InternalKotshiApi
class KotshiGitHubUserJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GitHubUser>("KotshiJsonAdapter(GitHubUser)") {
  /**
   * The delegate for login is looked up with no qualifier annotations. The third argument passes
   * the JSON field name to Moshi's lookup, and deserialization succeeds only if Moshi can supply
   * an Owner adapter.
   */
  private val loginAdapter = moshi.adapter<Owner>(Owner::class.java, emptySet(), "login")
  /**
   * Each Uri property has its own delegate field, even though all of them are requested with the
   * same type and an empty annotation set. Only the field name passed to Moshi differs between
   * them.
   */
  private val avatar_urlAdapter = moshi.adapter<Uri>(Uri::class.java, emptySet(), "avatar_url")
  private val urlAdapter = moshi.adapter<Uri>(Uri::class.java, emptySet(), "url")
  private val html_urlAdapter = moshi.adapter<Uri>(Uri::class.java, emptySet(), "html_url")
  private val followers_urlAdapter = moshi.adapter<Uri>(Uri::class.java, emptySet(), "followers_url")
  private val following_urlAdapter = moshi.adapter<Uri>(Uri::class.java, emptySet(), "following_url")
  private val gists_urlAdapter = moshi.adapter<Uri>(Uri::class.java, emptySet(), "gists_url")
  private val starred_urlAdapter = moshi.adapter<Uri>(Uri::class.java, emptySet(), "starred_url")
  private val subscriptions_urlAdapter = moshi.adapter<Uri>(Uri::class.java, emptySet(), "subscriptions_url")
  private val organizations_urlAdapter = moshi.adapter<Uri>(Uri::class.java, emptySet(), "organizations_url")
  private val repos_urlAdapter = moshi.adapter<Uri>(Uri::class.java, emptySet(), "repos_url")
  private val events_urlAdapter = moshi.adapter<Uri>(Uri::class.java, emptySet(), "events_url")
  private val received_events_urlAdapter = moshi.adapter<Uri>(Uri::class.java, emptySet(), "received_events_url")
  /**
   * The delegate for type has to be able to read the JSON value as an AccountType. If it returns
   * null, fromJson reports "type" as missing.
   */
  private val typeAdapter = moshi.adapter<AccountType>(AccountType::class.java, emptySet(), "type")
  /**
   * The delegate for plan reads a nested value as a Plan. Like the other delegates, its null
   * result counts as a missing property in fromJson.
   */
  private val planAdapter = moshi.adapter<Plan>(Plan::class.java, emptySet(), "plan")

  /**
   * The position of each name in this table is the index that selectName returns in fromJson. For
   * example, "login" is 0, "type" is 16 and "plan" is 38. Adding, removing or reordering a name
   * shifts every later index, so the when branches in fromJson must change with it.
   */
  private val options = JsonReader.Options.of("login", "id", "node_id", "avatar_url", "gravatar_id", "url", "html_url",
      "followers_url", "following_url", "gists_url", "starred_url", "subscriptions_url", "organizations_url",
      "repos_url", "events_url", "received_events_url", "type", "site_admin", "name", "company", "blog", "location",
      "email", "hireable", "bio", "twitter_username", "public_repos", "public_gists", "followers", "following",
      "created_at", "updated_at", "private_gists", "total_private_repos", "owned_private_repos", "disk_usage",
      "collaborators", "two_factor_authentication", "plan")

  /**
   * A null GitHubUser is written as a JSON null. Any other value becomes an object with every
   * property written, whatever its value, so the output always carries the complete key set.
   */
  override fun toJson(writer: JsonWriter, value: GitHubUser?) {
    if (value == null) {
      writer.nullValue()
    } else {
      // The keys below follow the same order as the options table. This keeps writing and reading
      // symmetric, but reading does not depend on key order.
      writer.beginObject()
    writer.name("login")
    // Properties that have a delegate adapter are written by that adapter, which owns the JSON
    // form of the value.
    loginAdapter.toJson(writer, value.login)
    writer.name("id")
    // Ints, booleans and strings go straight to writer.value, which picks the matching overload
    // for the property's type.
    writer.value(value.id)
    writer.name("node_id")
    writer.value(value.node_id)
    writer.name("avatar_url")
    avatar_urlAdapter.toJson(writer, value.avatar_url)
    writer.name("gravatar_id")
    writer.value(value.gravatar_id)
    writer.name("url")
    urlAdapter.toJson(writer, value.url)
    writer.name("html_url")
    html_urlAdapter.toJson(writer, value.html_url)
    writer.name("followers_url")
    followers_urlAdapter.toJson(writer, value.followers_url)
    writer.name("following_url")
    following_urlAdapter.toJson(writer, value.following_url)
    writer.name("gists_url")
    gists_urlAdapter.toJson(writer, value.gists_url)
    writer.name("starred_url")
    starred_urlAdapter.toJson(writer, value.starred_url)
    writer.name("subscriptions_url")
    subscriptions_urlAdapter.toJson(writer, value.subscriptions_url)
    writer.name("organizations_url")
    organizations_urlAdapter.toJson(writer, value.organizations_url)
    writer.name("repos_url")
    repos_urlAdapter.toJson(writer, value.repos_url)
    writer.name("events_url")
    events_urlAdapter.toJson(writer, value.events_url)
    writer.name("received_events_url")
    received_events_urlAdapter.toJson(writer, value.received_events_url)
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("site_admin")
    writer.value(value.site_admin)
    writer.name("name")
    writer.value(value.name)
    writer.name("company")
    writer.value(value.company)
    writer.name("blog")
    writer.value(value.blog)
    writer.name("location")
    writer.value(value.location)
    writer.name("email")
    writer.value(value.email)
    writer.name("hireable")
    writer.value(value.hireable)
    writer.name("bio")
    writer.value(value.bio)
    writer.name("twitter_username")
    writer.value(value.twitter_username)
    writer.name("public_repos")
    writer.value(value.public_repos)
    writer.name("public_gists")
    writer.value(value.public_gists)
    writer.name("followers")
    writer.value(value.followers)
    writer.name("following")
    writer.value(value.following)
    writer.name("created_at")
    writer.value(value.created_at)
    writer.name("updated_at")
    writer.value(value.updated_at)
    writer.name("private_gists")
    writer.value(value.private_gists)
    writer.name("total_private_repos")
    writer.value(value.total_private_repos)
    writer.name("owned_private_repos")
    writer.value(value.owned_private_repos)
    writer.name("disk_usage")
    writer.value(value.disk_usage)
    writer.name("collaborators")
    writer.value(value.collaborators)
    writer.name("two_factor_authentication")
    writer.value(value.two_factor_authentication)
    writer.name("plan")
    // The last property written is plan, and it goes through its delegate adapter just like login
    // and the Uri fields.
    planAdapter.toJson(writer, value.plan)
      // Closing the object here balances beginObject above. Without it the writer would be left
      // inside an open object.
      writer.endObject()
    }
  }

  /**
   * Reading works in two passes. The first walks every key and stores values in locals. The second
   * checks that every property was seen with a non-null value, then builds the GitHubUser or
   * throws one JsonDataException.
   */
  override fun fromJson(reader: JsonReader): GitHubUser? {
    // A top-level JSON null is consumed and returned as a null GitHubUser, so it is never treated
    // as an object with every property missing.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Each reference-typed local starts as null, and null is what the check pass reads as "not
    // supplied".
    var loginValue1: Owner? = null
    // Primitive locals cannot use null to mark absence. Their starting 0 or false is
    // indistinguishable from a real value, which is why each one has a separate IsSet flag.
    var idValue1: Int = 0
    // The flag, not the value, records whether id arrived. For example, {"id":0} sets idIsSet to
    // true and passes the check, while an object with no id key leaves it false and "id" is
    // reported.
    var idIsSet: Boolean = false
    var node_idValue1: String? = null
    var avatar_urlValue1: Uri? = null
    var gravatar_idValue1: String? = null
    var urlValue1: Uri? = null
    var html_urlValue1: Uri? = null
    var followers_urlValue1: Uri? = null
    var following_urlValue1: Uri? = null
    var gists_urlValue1: Uri? = null
    var starred_urlValue1: Uri? = null
    var subscriptions_urlValue1: Uri? = null
    var organizations_urlValue1: Uri? = null
    var repos_urlValue1: Uri? = null
    var events_urlValue1: Uri? = null
    var received_events_urlValue1: Uri? = null
    var typeValue1: AccountType? = null
    var site_adminValue1: Boolean = false
    var site_adminIsSet: Boolean = false
    var nameValue1: String? = null
    var companyValue1: String? = null
    var blogValue1: String? = null
    var locationValue1: String? = null
    var emailValue1: String? = null
    var hireableValue1: Boolean = false
    var hireableIsSet: Boolean = false
    var bioValue1: String? = null
    var twitter_usernameValue1: String? = null
    var public_reposValue1: Int = 0
    var public_reposIsSet: Boolean = false
    var public_gistsValue1: Int = 0
    var public_gistsIsSet: Boolean = false
    var followersValue1: Int = 0
    var followersIsSet: Boolean = false
    var followingValue1: Int = 0
    var followingIsSet: Boolean = false
    var created_atValue1: String? = null
    var updated_atValue1: String? = null
    var private_gistsValue1: Int = 0
    var private_gistsIsSet: Boolean = false
    var total_private_reposValue1: Int = 0
    var total_private_reposIsSet: Boolean = false
    var owned_private_reposValue1: Int = 0
    var owned_private_reposIsSet: Boolean = false
    var disk_usageValue1: Int = 0
    var disk_usageIsSet: Boolean = false
    var collaboratorsValue1: Int = 0
    var collaboratorsIsSet: Boolean = false
    var two_factor_authenticationValue1: Boolean = false
    var two_factor_authenticationIsSet: Boolean = false
    var planValue1: Plan? = null
    // Entering the object here is needed before hasNext and selectName can read its keys. After
    // the loop, endObject must match it.
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the key in options, or -1 if the key is not in the table.
      // A key that appears twice is assigned twice, so the later value replaces the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          // Whatever the delegate returns is stored as it is. If it returns null, loginValue1
          // stays null and "login" is reported as missing after the loop.
          loginValue1 = loginAdapter.fromJson(reader)
        }
        1 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              // nextInt throws if the token cannot be read as an int, so a string or a fractional
              // number ends the whole read with an exception.
              idValue1 = reader.nextInt()
              idIsSet = true
            }
        2 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              node_idValue1 = reader.nextString()
            }
        3 -> {
          // Each Uri field is read by its own delegate adapter and is checked for null only after
          // the loop.
          avatar_urlValue1 = avatar_urlAdapter.fromJson(reader)
        }
        4 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              gravatar_idValue1 = reader.nextString()
            }
        5 -> {
          urlValue1 = urlAdapter.fromJson(reader)
        }
        6 -> {
          html_urlValue1 = html_urlAdapter.fromJson(reader)
        }
        7 -> {
          followers_urlValue1 = followers_urlAdapter.fromJson(reader)
        }
        8 -> {
          following_urlValue1 = following_urlAdapter.fromJson(reader)
        }
        9 -> {
          gists_urlValue1 = gists_urlAdapter.fromJson(reader)
        }
        10 -> {
          starred_urlValue1 = starred_urlAdapter.fromJson(reader)
        }
        11 -> {
          subscriptions_urlValue1 = subscriptions_urlAdapter.fromJson(reader)
        }
        12 -> {
          organizations_urlValue1 = organizations_urlAdapter.fromJson(reader)
        }
        13 -> {
          repos_urlValue1 = repos_urlAdapter.fromJson(reader)
        }
        14 -> {
          events_urlValue1 = events_urlAdapter.fromJson(reader)
        }
        15 -> {
          received_events_urlValue1 = received_events_urlAdapter.fromJson(reader)
        }
        16 -> {
          typeValue1 = typeAdapter.fromJson(reader)
        }
        17 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              // The flag is set only after nextBoolean succeeds. A false read from JSON therefore
              // still counts as supplied, unlike the false the local started with.
              site_adminValue1 = reader.nextBoolean()
              site_adminIsSet = true
            }
        18 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              nameValue1 = reader.nextString()
            }
        19 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              companyValue1 = reader.nextString()
            }
        20 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              blogValue1 = reader.nextString()
            }
        21 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              locationValue1 = reader.nextString()
            }
        22 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              emailValue1 = reader.nextString()
            }
        23 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              // hireable follows the same rule as site_admin. An explicit false is accepted, but
              // an absent or null value is reported as missing.
              hireableValue1 = reader.nextBoolean()
              hireableIsSet = true
            }
        24 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              bioValue1 = reader.nextString()
            }
        25 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              twitter_usernameValue1 = reader.nextString()
            }
        26 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              // Every count field from public_repos through collaborators uses the same pattern.
              // The value is read with nextInt and then the field's own IsSet flag is set.
              public_reposValue1 = reader.nextInt()
              public_reposIsSet = true
            }
        27 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              public_gistsValue1 = reader.nextInt()
              public_gistsIsSet = true
            }
        28 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              followersValue1 = reader.nextInt()
              followersIsSet = true
            }
        29 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              followingValue1 = reader.nextInt()
              followingIsSet = true
            }
        30 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              created_atValue1 = reader.nextString()
            }
        31 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              updated_atValue1 = reader.nextString()
            }
        32 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              private_gistsValue1 = reader.nextInt()
              private_gistsIsSet = true
            }
        33 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              total_private_reposValue1 = reader.nextInt()
              total_private_reposIsSet = true
            }
        34 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              owned_private_reposValue1 = reader.nextInt()
              owned_private_reposIsSet = true
            }
        35 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              disk_usageValue1 = reader.nextInt()
              disk_usageIsSet = true
            }
        36 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              collaboratorsValue1 = reader.nextInt()
              collaboratorsIsSet = true
            }
        37 ->
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              two_factor_authenticationValue1 = reader.nextBoolean()
              two_factor_authenticationIsSet = true
            }
        38 -> {
          // plan is the last known index. Any index other than 0 through 38 and -1 cannot come
          // from selectName with this options table.
          planValue1 = planAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // With no match, selectName leaves the name unconsumed, so skipName must run before
          // skipValue, which then discards the whole value, including nested objects or arrays.
          reader.skipValue()
        }
      }
    }
    // endObject consumes the closing brace. The error path below reads reader.path only after this
    // call.
    reader.endObject()
    // The builder stays null as long as nothing is missing. appendNullableError is called on a
    // possibly null builder and its result is stored back, so the builder is created at the first
    // missing property and every later one is appended to it.
    var missingPropertyBuilder: StringBuilder? = null
    // Every check below runs even after an earlier one has failed. For example, an object that
    // lacks both login and plan produces one message naming both, not two separate errors.
    if (loginValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("login")
    }
    // For primitives the check reads the flag rather than the value, so a legitimate 0 or false is
    // never reported as missing.
    if (!idIsSet) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("id")
    }
    if (node_idValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("node_id")
    }
    if (avatar_urlValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("avatar_url")
    }
    if (gravatar_idValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("gravatar_id")
    }
    if (urlValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("url")
    }
    if (html_urlValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("html_url")
    }
    if (followers_urlValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("followers_url")
    }
    if (following_urlValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("following_url")
    }
    if (gists_urlValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("gists_url")
    }
    if (starred_urlValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("starred_url")
    }
    if (subscriptions_urlValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("subscriptions_url")
    }
    if (organizations_urlValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("organizations_url")
    }
    if (repos_urlValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("repos_url")
    }
    if (events_urlValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("events_url")
    }
    if (received_events_urlValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("received_events_url")
    }
    if (typeValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("type")
    }
    // site_admin, hireable and two_factor_authentication are checked by flag in the same way as
    // the int fields.
    if (!site_adminIsSet) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("site_admin")
    }
    if (nameValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("name")
    }
    if (companyValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("company")
    }
    if (blogValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("blog")
    }
    if (locationValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("location")
    }
    if (emailValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("email")
    }
    if (!hireableIsSet) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("hireable")
    }
    if (bioValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("bio")
    }
    if (twitter_usernameValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("twitter_username")
    }
    if (!public_reposIsSet) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("public_repos")
    }
    if (!public_gistsIsSet) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("public_gists")
    }
    if (!followersIsSet) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("followers")
    }
    if (!followingIsSet) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("following")
    }
    if (created_atValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("created_at")
    }
    if (updated_atValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("updated_at")
    }
    if (!private_gistsIsSet) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("private_gists")
    }
    if (!total_private_reposIsSet) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("total_private_repos")
    }
    if (!owned_private_reposIsSet) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("owned_private_repos")
    }
    if (!disk_usageIsSet) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("disk_usage")
    }
    if (!collaboratorsIsSet) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("collaborators")
    }
    if (!two_factor_authenticationIsSet) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("two_factor_authentication")
    }
    if (planValue1 == null) {
      missingPropertyBuilder = missingPropertyBuilder.appendNullableError("plan")
    }
    // A non-null builder means at least one property was reported, and that blocks construction
    // entirely. No partial GitHubUser is ever returned.
    if (missingPropertyBuilder != null) {
      // The reader's current path is appended after the list of names, which places the failure
      // within the enclosing document.
      missingPropertyBuilder.append(" (at path ").append(reader.path).append(')')
      // The exception carries the combined text, so the caller learns about every missing property
      // from a single failure.
      throw JsonDataException(missingPropertyBuilder.toString())
    }
    // Every non-null assertion here holds because each of these locals was checked above, and any
    // null among them would already have thrown. Primitive values are passed as read, since their
    // flags were verified.
    return GitHubUser(
        login = loginValue1!!, 
        id = idValue1, 
        node_id = node_idValue1!!, 
        avatar_url = avatar_urlValue1!!, 
        gravatar_id = gravatar_idValue1!!, 
        url = urlValue1!!, 
        html_url = html_urlValue1!!, 
        followers_url = followers_urlValue1!!, 
        following_url = following_urlValue1!!, 
        gists_url = gists_urlValue1!!, 
        starred_url = starred_urlValue1!!, 
        subscriptions_url = subscriptions_urlValue1!!, 
        organizations_url = organizations_urlValue1!!, 
        repos_url = repos_urlValue1!!, 
        events_url = events_urlValue1!!, 
        received_events_url = received_events_urlValue1!!, 
        type = typeValue1!!, 
        site_admin = site_adminValue1, 
        name = nameValue1!!, 
        company = companyValue1!!, 
        blog = blogValue1!!, 
        location = locationValue1!!, 
        email = emailValue1!!, 
        hireable = hireableValue1, 
        bio = bioValue1!!, 
        twitter_username = twitter_usernameValue1!!, 
        public_repos = public_reposValue1, 
        public_gists = public_gistsValue1, 
        followers = followersValue1, 
        following = followingValue1, 
        created_at = created_atValue1!!, 
        updated_at = updated_atValue1!!, 
        private_gists = private_gistsValue1, 
        total_private_repos = total_private_reposValue1, 
        owned_private_repos = owned_private_reposValue1, 
        disk_usage = disk_usageValue1, 
        collaborators = collaboratorsValue1, 
        two_factor_authentication = two_factor_authenticationValue1, 
        plan = planValue1!!)
  }
}
