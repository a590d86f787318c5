{"data":[{"category":"summer","json":"PosterMaker/storiesTabImages/summer/summer.json"},{"category":"nightlife","json":"PosterMaker/storiesTabImages/nightlife/nightlife.json"}],"success":1}
