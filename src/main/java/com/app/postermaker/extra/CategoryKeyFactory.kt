/*
 * Builds a lookup table from compact lowercase category keys to the titles shown for them, such as
 * "backtoschool" to "Back To School". Each call to create assembles the table from scratch, one
 * assignment per entry, and returns a mutable map, so callers may add or remove entries without
 * affecting later calls. Lookups are plain string matches, so a caller must pass a key in exactly
 * the spelling used here.
 */
package com.app.postermaker.extra

/**
 * Has no fields; its only behaviour sits in the companion object and is reached as
 * CategoryKeyFactory.create().
 */
class CategoryKeyFactory {
    companion object {
        /**
         * Returns a new map on every call rather than a cached one, so each caller owns its copy.
         * The 146 assignments below yield 145 entries because one key is assigned twice.
         */
        fun create(): MutableMap<String, String> {
            // mutableMapOf gives a LinkedHashMap, so iterating the result visits keys in the order
            // they are first inserted below, not alphabetically. Reordering these lines changes
            // any list built by iterating the map.
            val categoryKeys = mutableMapOf<String, String>()

            // Keys are lowercase words run together with spaces removed, and values are display
            // titles. Entries are not sorted, and seasonal, business and festival categories are
            // interleaved.
            categoryKeys["goodfriday"] = "Good Friday"
            categoryKeys["easter"] = "Easter"
            categoryKeys["passover"] = "Passover"
            categoryKeys["interior"] = "Interior"
            categoryKeys["saintpatrick"] = "Saint Patrick"
            categoryKeys["spa"] = "Spa"
            categoryKeys["carsrepair"] = "Cars Repair"
            categoryKeys["birthday"] = "Birthday"
            categoryKeys["spring"] = "Spring"
            categoryKeys["sale"] = "Sale"
            categoryKeys["rsvp"] = "RSVP"
            categoryKeys["eidinvitation"] = "Eid Invitation"
            categoryKeys["emojiday"] = "Emoji Day"
            categoryKeys["certificate"] = "Certificate"
            categoryKeys["carwash"] = "Car Wash"
            categoryKeys["anniversary"] = "Anniversary"
            categoryKeys["worldcancerday"] = "World Cancer Day"
            categoryKeys["wintersale"] = "Winter Sale"
            categoryKeys["frame"] = "Frame"
            categoryKeys["backtoschool"] = "Back To School"
            categoryKeys["happyhour"] = "Happy Hour"
            categoryKeys["music"] = "Music"
            categoryKeys["party"] = "Party"
            categoryKeys["aids"] = "Aids"
            categoryKeys["fundraising"] = "Fundraising"
            categoryKeys["gaming"] = "Gaming"
            categoryKeys["funeral"] = "Funeral"
            categoryKeys["giveaway"] = "Give Away"
            categoryKeys["aprilfool"] = "April Fool"
            categoryKeys["autumn"] = "Autumn"
            categoryKeys["bands"] = "Bands"
            categoryKeys["baptism"] = "Baptism"
            categoryKeys["bbqparty"] = "Bbq Party"
            // The ampersand is part of the key, so a lookup must include it verbatim; "beauty" on
            // the next line is a separate entry.
            categoryKeys["beauty&barber"] = "Beauty & Barber"
            categoryKeys["beauty"] = "Beauty"
            categoryKeys["blackfriday"] = "Black Friday"
            categoryKeys["blackhistorymonth"] = "Black History Month"
            categoryKeys["campaign"] = "Campaign"
            categoryKeys["canadaindependenceday"] = "Canada Independence Day"
            categoryKeys["card"] = "Card"
            categoryKeys["charity"] = "Charity"
            categoryKeys["chinesenewyear"] = "Chinese New Year"
            categoryKeys["chocolateday"] = "chocolateday"
            categoryKeys["christmas"] = "Christmas"
            categoryKeys["commercial"] = "Commercial"
            categoryKeys["corporate"] = "Corporate"
            categoryKeys["covid19"] = "Covid19"
            categoryKeys["cybermonday"] = "Cyber Monday"
            categoryKeys["dance"] = "Dance"
            categoryKeys["dataprivacyday"] = "Data Privacy Day"
            categoryKeys["dinnerinvitation"] = "Dinner Invitation"
            categoryKeys["diwali"] = "Diwali"
            categoryKeys["dussehra"] = "Dussehra"
            categoryKeys["earthday"] = "Earth Day"
            categoryKeys["eiduladha"] = "Eiduladha"
            categoryKeys["dogday"] = "Dog Day"
            // This title carries an accented character, so anything rendering or comparing titles
            // must handle non-ASCII text.
            categoryKeys["diadelosmuertos"] = "Día de los Muertos"
            categoryKeys["engagementinvitation"] = "Engagement Invitation"
            categoryKeys["environmentday"] = "Environment Day"
            categoryKeys["event"] = "Event"
            categoryKeys["fashion"] = "Fashion"
            categoryKeys["fashionlogo"] = "Fashion Logo"
            categoryKeys["familiesday"] = "Families Day"
            categoryKeys["fathersday"] = "Fathers Day"
            categoryKeys["fitness"] = "Fitness"
            categoryKeys["flagdaymexico"] = "Flag Day in Mexico"
            categoryKeys["flyer"] = "Flyer"
            categoryKeys["food"] = "Food"
            categoryKeys["fourthjuly"] = "Fourth July"
            categoryKeys["gurunanakjayanti"] = "Gurunanak Jayanti"
            categoryKeys["halloween"] = "Halloween"
            categoryKeys["holi"] = "Holi"
            categoryKeys["hiring"] = "Hiring"
            categoryKeys["independenceday"] = "Independence Day"
            categoryKeys["inspiringquote"] = "Inspiring Quote"
            categoryKeys["instagram"] = "Instagram"
            categoryKeys["instagramgroovy"] = "Instagram Groovy"
            categoryKeys["internationalfriendshipday"] = "International Friendship Day"
            categoryKeys["internationalmensday"] = "International Men's Day"
            categoryKeys["internetfriendsday"] = "Internet Friends Day"
            categoryKeys["karaoke"] = "Karaoke"
            categoryKeys["karwachauth"] = "Karwa Chauth"
            categoryKeys["kiteflyingday"] = "Kite Flying Day"
            // This key and "uslabourday" further down are distinct keys with different spellings,
            // and each maps to its own title.
            categoryKeys["laborday"] = "Labor Day"
            categoryKeys["lgbt"] = "LGBT"
            categoryKeys["makeafriendday"] = "Make a Friend Day"
            categoryKeys["memorialday"] = "Memorial Day"
            categoryKeys["motherlanguageday"] = "Mother Language Day"
            categoryKeys["mothersday"] = "Mothers Day"
            categoryKeys["navratri"] = "Navratri"
            categoryKeys["nelsonmandeladay"] = "Nelson Mandela Day"
            categoryKeys["newyear"] = "New Year"
            categoryKeys["offer"] = "Offer"
            categoryKeys["purim"] = "Purim"
            categoryKeys["quote"] = "Quote"
            // This key is assigned again near the end of the list. The later write replaces the
            // title with "Raksha Bandhan", but because the entry already exists, it keeps this
            // earlier position in iteration order.
            categoryKeys["rakshabandhan"] = "Rakshabandhan"
            categoryKeys["ramadan"] = "Ramadan"
            categoryKeys["sanremomusicfestival"] = "Sanremo Music Festival"
            categoryKeys["shivajijayanti"] = "Shivaji Jayanti"
            categoryKeys["shivratri"] = "Shivratri"
            categoryKeys["sixteenbdyinvitation"] = "Sixteen Bdy Invitation"
            categoryKeys["social"] = "Social"
            categoryKeys["summer"] = "Summer"
            categoryKeys["summerweddinginvitation"] = "Summer Wedding Invitation"
            categoryKeys["teachersday"] = "Teachers Day"
            categoryKeys["thanks"] = "Thanks"
            categoryKeys["thoughts"] = "Thoughts"
            categoryKeys["travel"] = "Travel"
            categoryKeys["uslabourday"] = "Us Labour Day"
            categoryKeys["valentine"] = "Valentine"
            categoryKeys["vasantpanchami"] = "Vasant Panchami"
            categoryKeys["veteransday"] = "Veterans Day"
            categoryKeys["wildbirthday"] = "Wild Birthday"
            categoryKeys["womenday"] = "Women Day"
            categoryKeys["worldheartday"] = "World Heart Day"
            categoryKeys["worldhepatitisday"] = "World Hepatitis Day"
            categoryKeys["youtube"] = "YouTube"
            categoryKeys["zerotolerancefgm"] = "Zero Tolerance for FGM"
            categoryKeys["featured"] = "Featured"
            categoryKeys["retro"] = "Retro"
            categoryKeys["childabuseprevention"] = "Child Abuse Prevention"
            categoryKeys["cleaning"] = "Cleaning"
            categoryKeys["festajunina"] = "Festa Junina"
            categoryKeys["healthday"] = "Health Day"
            categoryKeys["columbusday"] = "Columbus Day"
            // Map keys are case-sensitive, so this capitalised key is a separate entry from the
            // lowercase "rakshabandhan". Once the list is complete, a lookup with either spelling
            // returns "Raksha Bandhan".
            categoryKeys["Rakshabandhan"] = "Raksha Bandhan"
            categoryKeys["realestate"] = "Real Estate"
            categoryKeys["vaisakhi"] = "Vaisakhi"
            categoryKeys["foodsafetyday"] = "Food Safety Day"
            categoryKeys["pressday"] = "Press Day"
            categoryKeys["loyalty"] = "Loyalty"
            categoryKeys["cincodemayo"] = "Cinco De Mayo"
            categoryKeys["childrensday"] = "Children's Day"
            categoryKeys["brazilrepublicday"] = "Brazil Republicday"
            categoryKeys["worldkindnessday"] = "World Kindness Day"
            categoryKeys["blooddonorday"] = "Blood Donor Day"
            categoryKeys["hamburgerday"] = "Hamburger Day"
            categoryKeys["happyfriday"] = "Happy Friday"
            categoryKeys["icecream"] = "Ice Cream"
            categoryKeys["motivationalquote"] = "Motivational Quote"
            categoryKeys["nativeamericanheritage"] = "Native American Heritage"
            categoryKeys["notobaccoday"] = "Notobacco Day"
            categoryKeys["populationday"] = "Population Day"
            // Overwrites the value stored earlier for "rakshabandhan" rather than adding an entry,
            // so the map size does not grow here.
            categoryKeys["rakshabandhan"] = "Raksha Bandhan"
            categoryKeys["womenequalityday"] = "Women Equality Day"
            categoryKeys["zoommeeting"] = "Zoom Meeting"

            // The map is returned holding 145 distinct keys. A key not listed yields null from
            // get, so callers must handle null for unknown categories.
            return categoryKeys
        }
    }
}
