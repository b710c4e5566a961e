<html><head><title>Deals</title></head><body><h1>Deals</h1><p>Today's deals for the Galaxy S II.</p></body></html>
