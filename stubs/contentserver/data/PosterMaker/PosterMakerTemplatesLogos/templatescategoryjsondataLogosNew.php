{"data":[{"category":"fashionlogo","json":"PosterMaker/PosterMakerTemplatesLogos/categoryData/fashionlogo/fashionlogo.json"}],"success":1}
